package com.telbetix.comp.progressbar.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.progressbar.ProgressBar;

/**
 * Data access of the progress bar component.
 */
public interface ProgressBarDAO extends ComponentDAO<ProgressBar> {
}
