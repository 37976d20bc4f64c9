package com.galdador.emkit.plugin.holder;

/**
 * One widget of a card page: where it sits on the page, its size, and the URL that it shows.
 */
public class WidgetHolder {
	private final Position wp;
	private final String url;

	public WidgetHolder(int x, int y, int width, int height, String url) {
		this.wp = new Position(x, y, width, height);
		this.url = url;
	}

	public Position getWp() {
		return wp;
	}

	public String getUrl() {
		return url;
	}

	/** Position and size in pixels. */
	public static class Position {
		private final int x, y, width, height;

		Position(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
