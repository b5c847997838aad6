/*
 * Defines a configuration type with no fields or behaviour of its own.
 */
package com.telbetix.ketchup.dto.comp.imagesList;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * Adds no members, so all its behaviour comes from KetchupConfigDTO.
 */
public class KetchupImagesListConfigDTO implements KetchupConfigDTO {

}
