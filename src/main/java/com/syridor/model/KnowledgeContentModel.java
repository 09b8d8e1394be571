package com.syridor.model;

/**
 * One knowledge article, as api/lore/show answers it: the same shape as a health-news article.
 */
public class KnowledgeContentModel extends HealthyContentModel {
}
