package com.syridor.model;

import java.util.ArrayList;

/**
 * One page of agriculture articles, as api/tech/list answers it: {"tngou":[...]}.
 */
public class AgricultureListModel {
	private ArrayList<Tngou> tngou;

	public ArrayList<Tngou> getTngou() {
		return tngou;
	}

	/** One row of the list. */
	public static class Tngou {
		private int id;
		private String title;
		private String description;
		private String img;
		private String count;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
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
