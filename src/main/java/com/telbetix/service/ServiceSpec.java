package com.telbetix.service;

/**
 * Tipologie di servizio previste
 *
 */
public enum ServiceSpec {
    JA_00_05,
    JA_00_55,
    JA_00_20,
    JA_00_32
}
