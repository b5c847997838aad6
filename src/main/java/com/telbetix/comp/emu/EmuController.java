/*
 * Exposes the inherited ComponentController behaviour to views, adding nothing of its own.
 */
package com.telbetix.comp.emu;

import com.telbetix.comp.api.ComponentController;

import javax.enterprise.inject.Model;

/**
 * The Model stereotype makes this a named, request-scoped CDI bean.
 */
@Model
public class EmuController extends ComponentController {

}
