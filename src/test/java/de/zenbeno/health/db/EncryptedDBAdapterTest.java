/*
 * Exercises EncryptedDBAdapter directly. A profile written under one key reads back only under
 * that key, rekey moves the data to a new key, and with the reset flag the store keeps taking
 * writes under the new key. The secret question is stored, and a new store comes with the
 * vaccination catalogue. setUp resets the singletons and takes the adapter from the application
 * context before every test.
 */
package de.zenbeno.health.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.SQLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.Vaccination;
import de.zenbeno.health.beans.VaccinationPlan;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EncryptedDBAdapterTest {

	private EncryptedDBAdapter db;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void profileIsReadBackUnderItsKeyOnly() {
		db.open("first key");
		User user = new User();
		user.setName("Muster");
		user.setPlz(10115);
		user.setCustomer(true);
		db.saveUser(user);
		db.close();

		db.open("first key");
		User read = db.getUser();
		assertEquals("Muster", read.getName());
		assertEquals(10115, read.getPlz());
		assertTrue(read.isCustomer());
		db.close();

		// With the store closed, a wrong key must make open throw SQLException and leave the
		// adapter closed.
		assertOpenFails("wrong key");
	}

	@Test
	public void rekeyMovesTheDataToTheNewKey() {
		db.open("old key");
		User user = new User();
		user.setName("Muster");
		db.saveUser(user);
		// The quotes in the new key check that such characters still work after rekeying and
		// reopening.
		db.rekey("new 'key'", false);
		db.close();

		assertOpenFails("old key");
		db.open("new 'key'");
		assertEquals("Muster", db.getUser().getName());
	}

	@Test
	public void resetKeepsWritingToTheNewStore() {
		db.open("old key");
		db.rekey("new key", true);
		User user = new User();
		user.setName("Neu");
		db.saveUser(user);
		db.close();
		db.open("new key");
		assertEquals("Neu", db.getUser().getName());
	}

	@Test
	public void secretQuestionIsReadBack() {
		// There is no open call here, so the question is set and read while the store is closed.
		db.setQuestion("Name des ersten Haustiers?");
		assertEquals("Name des ersten Haustiers?", db.getQuestion());
	}

	@Test
	public void freshStoreHoldsTheVaccinationCatalogue() {
		db.open("key");
		MedContact contact = new MedContact();
		contact.setName("Muster");
		contact.setPrename("Max");
		ArrayList<Vaccination> vaccinations = db.getVaccinations(contact);
		// A new store lists seven vaccinations, and the first of them has five plan entries, where
		// the first is standard and the last is not.
		assertEquals(7, vaccinations.size());
		assertEquals("Tetanus", vaccinations.get(0).getVacTitle());
		assertEquals("Wundstarrkrampf", vaccinations.get(0).getVacSubTitle());
		ArrayList<VaccinationPlan> plan = db.getPlan(contact, vaccinations.get(0));
		assertEquals(5, plan.size());
		assertTrue(plan.get(0).isStandard());
		assertFalse(plan.get(4).isStandard());
	}

	private void assertOpenFails(String key) {
		// open must throw; reaching fail means the key was accepted.
		try {
			db.open(key);
			fail("opened with " + key);
		} catch (SQLException expected) {
			assertFalse(db.isOpen());
		}
	}
}
