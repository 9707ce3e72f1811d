package de.zenbeno.health;

import java.lang.reflect.Field;

import de.zenbeno.health.db.DBAdapter;
import de.zenbeno.health.db.EncryptedDBAdapter;

/**
 * The database adapters are process-wide singletons that keep the first Context; Robolectric gives
 * every test a new application, so each test starts with fresh adapters.
 */
public final class Singletons {

	private Singletons() {
	}

	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] { EncryptedDBAdapter.class, DBAdapter.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
