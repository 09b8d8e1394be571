package com.syridor.model;

import java.util.ArrayList;

/**
 * One page of knowledge articles, as api/lore/list answers it: {"tngou":[...]}; time is epoch milliseconds.
 */
public class KnowledgeListModel {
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
		private String time;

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

		public String getTime() {
			return time;
		}
	}
}
