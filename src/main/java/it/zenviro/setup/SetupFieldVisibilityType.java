package it.zenviro.setup;

/**
 * Who sees a setup field in the setup wizard: every user, only in developer mode, or only in
 * developer mode for now.
 */
public enum SetupFieldVisibilityType {
	/**
	 * Reordering these constants changes their ordinal() and compareTo results.
	 */
	FINAL_USER, ONLY_DEV_MODE, TEMPORARY_ONLY_DEV_MODE
}
