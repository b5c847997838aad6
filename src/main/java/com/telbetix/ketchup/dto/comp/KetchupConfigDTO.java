package com.telbetix.ketchup.dto.comp;

/**
 * The configuration of a ketchup component.
 */
public interface KetchupConfigDTO {



}
