package com.syridor.model;

/**
 * One agriculture article, as api/tech/show answers it: the same shape as a health-news article.
 */
public class AgricultureContentModel extends HealthyContentModel {
}
