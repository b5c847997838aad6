package com.telbetix.persistentlogin;

import com.telbetix.annotation.PersistentLoginEM;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Produces the EntityManager of the persistent logins: the container's one of the unit
 * {@code webapp}, on the application's database.
 */
@ApplicationScoped
public class PersistentLoginEMProducer {

	@Produces
	@PersistentLoginEM
	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

}
