package de.zenbeno.health.beans;

/**
 * An entry of the info screen's important numbers: its title, the text of its button and the
 * address that the button opens (tel:, http, a mail address or a map query q=).
 */
public class ImportantNumbers extends Content {

	private final String title;
	private final String content;
	private final String uri;

	public ImportantNumbers(String title, String content, String uri) {
		this.title = title;
		this.content = content;
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The entries have no additional line; null hides it.
	 */
	public String getAdditional() {
		return null;
	}

	public String getUri() {
		return uri;
	}
}
