package com.syridor.model;

/**
 * One recipe, as api/food/show answers it; message is its HTML body.
 */
public class HealthyMenuContentModel {
	private String name;
	private String description;
	private String img;
	private String url;
	private String message;

	public String getName() {
		return name;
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
