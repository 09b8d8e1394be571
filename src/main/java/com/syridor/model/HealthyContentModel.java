package com.syridor.model;

/**
 * One health-news article, as api/info/show answers it; message is its HTML body.
 */
public class HealthyContentModel {
	private String title;
	private String description;
	private String img;
	private String url;
	private String message;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}
}
