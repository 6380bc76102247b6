package com.valmeto.ilm.partition.command;

/**
 * Form command of the common message dialog: the dialog type (for example "info"), its title and
 * message text, and the page that opened it.
 */
public class CommonDialogCommand {

	private String dialogType;
	private String fromPage;
	private String messageText;
	private String title;

	public String getDialogType() {
		return dialogType;
	}

	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public String getFromPage() {
		return fromPage;
	}

	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
