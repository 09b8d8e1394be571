package com.syridor.model;

import java.util.ArrayList;

/**
 * One page of recipes, as api/food/list answers it: {"tngou":[...]}.
 */
public class HealthyMenuListModel {
	private ArrayList<Tngou> tngou;

	public ArrayList<Tngou> getTngou() {
		return tngou;
	}

	/** One row of the list. */
	public static class Tngou {
		private int id;
		private String name;
		private String description;
		private String img;
		private String count;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getImg() {
			return img;
		}

		public String getCount() {
			return count;
		}
	}
}
