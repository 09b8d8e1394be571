package com.syridor.model;

/**
 * One page of knowledge articles, as api/lore/list answers it: rows of the same shape as the
 * health news.
 */
public class KnowledgeListModel extends HealthyListModel {
}
