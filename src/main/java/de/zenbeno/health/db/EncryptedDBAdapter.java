/*
 * Stores a personal health record in SQLCipher-encrypted SQLite databases through one shared
 * adapter instance. The main database holds a profile row, per-person medical data keyed by the
 * name and prename pair, image file names and recorded vaccinations. When that database is first
 * created it is also seeded with vaccination types and plans from SQL asset files. A second
 * encrypted database stores the main database's key, so secretUnlock opens it with its own key,
 * reads that stored password and then opens the main database, while a plain Android database
 * keeps the question text. Main-database calls need open or secretUnlock first, and
 * getVaccinations chains getPlan and getImmunization to build a per-person tree of types, plan
 * entries and recorded immunizations.
 */
package de.zenbeno.health.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import de.zenbeno.health.beans.Immunization;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.Medicine;
import de.zenbeno.health.beans.Vaccination;
import de.zenbeno.health.beans.VaccinationPlan;
import de.zenbeno.health.util.DateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class EncryptedDBAdapter {
	/**
	 * Column names of the single-row profile table, read by getUser and written by saveUser.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_STREET = "street";
	public static final String KEY_NUMBER = "number";
	public static final String KEY_POSTAL = "postal";
	public static final String KEY_CITY = "city";
	public static final String KEY_PRENAME = "prename";
	public static final String KEY_CUSTOMER = "customer";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_TELEPHONE = "tel_nr";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_SECRET_QUESTION = "secret_question";
	/**
	 * Column names of the per-person medical tables; every one of them carries the name and
	 * prename columns, and that pair is the only key that ties a person's rows together across
	 * tables.
	 */
	public static final String KEY_MED_MEDICATION = "medication";
	public static final String KEY_MED_MEDICATION_DOSE = "dose";
	public static final String KEY_MED_NAME = "name";
	public static final String KEY_MED_PRENAME = "prename";
	public static final String KEY_MED_STREET = "street";
	public static final String KEY_MED_STREET_NUMBER = "street_number";
	public static final String KEY_MED_CITY = "city";
	public static final String KEY_MED_PLZ = "plz";
	public static final String KEY_MED_BITHDAY = "birthday";
	public static final String KEY_MED_GENDER = "gender";
	public static final String KEY_MED_BLOOD_TYPE = "blood_type";
	public static final String KEY_MED_RESUS = "resus";
	public static final String KEY_MED_LIVING_WILL = "living_will";
	public static final String KEY_MED_LIVING_WILL_STORE = "living_will_store";
	public static final String KEY_MED_ORGAN_DONOR = "organ_donor";
	public static final String KEY_MED_DISEASES = "disease";
	public static final String KEY_MED_PACEMAKER = "pacemaker";
	public static final String KEY_MED_PROTHESIS = "prothesis";
	/**
	 * Image table names are public because callers pass one of them as the table argument of the
	 * image methods, which put it straight into the SQL.
	 */
	public static final String MED_VAC_IMAGE_TABLE = "vac_images";
	public static final String MED_ORGAN_IMAGE_TABLE = "organ_images";
	public static final String MED_ALLERGY_IMAGE_TABLE = "allergy_images";
	public static final String KEY_IMAGE_FILENAME = "image_filename";
	/**
	 * Columns of applied_plans, one row per person and vaccination plan entry.
	 */
	public static final String KEY_PLAN_DATE = "date";
	public static final String KEY_PLAN_CHARGE = "charge_nr";
	public static final String KEY_PLAN_DR = "doc";
	public static final String KEY_PLAN_MED = "vaccine";
	// Vaccination type table
	public static final String KEY_ZTITLE = "ZTITLE";
	public static final String KEY_ZTITLEDE = "ZTITLEDE";
	public static final String KEY_ZDESC = "ZDESC";
	public static final String KEY_Z_PK = "Z_PK";
	
	//Vaccination Plan table
	public static final String KEY_ZTOMONTH = "ZTOMONTH";
	public static final String KEY_ZFROMMONTH = "ZFROMMONTH";
	public static final String KEY_ZSORT = "ZSORT";
	public static final String KEY_ZSTANDARDPLAN = "ZSTANDARDPLAN";
	public static final String KEY_ZVACCINATIONTYPE = "ZVACCINATIONTYPE";
	
	private final String TAG = this.getClass().getCanonicalName();
	private static final String DATABASE_NAME = "data";
	private static final String SECRET_DATABASE_NAME = "secret_db";
	private static final String QUESTION_DATABASE_NAME = "question_db";
	private static final String PROFILE_TABLE = "profile";
	private static final String VAC_TYPE_TABLE = "ZVACCINATIONTYPE";
	private static final String VAC_PLAN_TABLE = "ZVACCINATIONPLAN";
	private static final String PW_TABLE = "pw_table";
	private static final String QUESTION_TABLE = "question_table";
	private static final String MEDICAL_TABLE = "med_table";
	private static final String MEDICAL_DISEASES_TABLE = "med_diseases_table";
	private static final String MEDICAL_MEDICATION_TABLE = "med_medication_table";
	private static final String PLAN_TABLE = "applied_plans";
	/**
	 * Shared by both encrypted helpers, so raising it runs onUpgrade in the main and the secret
	 * database alike.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * The primary key allows only distinct values; storePassword still keeps a single row by
	 * updating whenever one exists.
	 */
	private static final String SECRET_TABLE_CREATE = "create table pw_table ( password text PRIMARY KEY);";

	private static final String QUESTION_TABLE_CREATE = "create table question_table ( secret_question text);";

	private static final String PROFILE_CREATE = "create table profile (_id integer primary key autoincrement, "
			+ "name text, prename text, customer INTEGER,street text,street_number text, number text,city text,postal text,"
			+ "tel_nr text,mobile text,email text);";

	public static final String MEDICAL_TABLE_CREATE = "create table med_table ( name text, prename text, street text, city text, street_number text, plz integer,birthday text,gender integer, blood_type text,resus text,living_will integer,living_will_store text,organ_donor integer, pacemaker integer,prothesis integer);";
	public static final String MEDICAL_DESEASES_TABLE_CREATE = "create table med_diseases_table ( name text, prename text, disease text );";
	public static final String MEDICAL_MEDICATIONS_TABLE_CREATE = "create table med_medication_table ( name text, prename text, medication text, dose text);";
	private static final String MED_VAC_TABLE_CREATE = "create table vac_images (_id integer primary key autoincrement, "
			+ "name text, prename text, image_filename text );";
	private static final String MED_ORGAN_TABLE_CREATE = "create table organ_images (_id integer primary key autoincrement, "
			+ "name text, prename text, image_filename text );";
	private static final String MED_ALLERGY_TABLE_CREATE = "create table allergy_images (_id integer primary key autoincrement, "
			+ "name text, prename text, image_filename text );";
	/**
	 * Z_PK here holds the Z_PK of a ZVACCINATIONPLAN row, which is how getImmunization matches a
	 * recorded vaccination to the plan entry built by getPlan.
	 */
	public static final String APPLIED_PLAN_TABLE_CREATE = "create table applied_plans ( name text, prename text, Z_PK integer, date text, charge_nr text, vaccine text, doc text );";
	
	/**
	 * Singleton created lazily by getInstance; it keeps the context of the first caller.
	 */
	private static EncryptedDBAdapter instance;
	private final Context context;
	private DatabaseHelper mDbHelper;
	/**
	 * Main encrypted database; null until open, secretUnlock or a content-deleting rekey has run,
	 * and most data methods dereference it without a check.
	 */
	private SQLiteDatabase mDb;
	private SecretDatabaseHelper secretDbHelper;
	/**
	 * Encrypted database holding the main key; null until openSecretTable or secretUnlock has run.
	 */
	private SQLiteDatabase secretDB;

	/**
	 * Plain, unencrypted handle, reopened through its helper on each question read or write.
	 */
	private android.database.sqlite.SQLiteDatabase questionDB;
	private QuestionDatabaseHelper questionDbHelper;

	private EncryptedDBAdapter(Context ctx) {
		context = ctx;
		// Only the question helper is built here; the encrypted helpers need a key and are built
		// when a database is opened.
		questionDbHelper = new QuestionDatabaseHelper(ctx);
	}
	
	/**
	 * Removes the main and secret database files but leaves the question database, so the question
	 * text survives a reset.
	 */
	private void deleteDatabases() {
		context.deleteDatabase(DATABASE_NAME);
		context.deleteDatabase(SECRET_DATABASE_NAME);
	}

	public static synchronized EncryptedDBAdapter getInstance(Context ctx) {
		if (instance == null) {
			instance = new EncryptedDBAdapter(ctx);
			// SQLCipher's native libraries must be loaded before any encrypted database is opened;
			// doing it once with the first instance covers every later open.
			SQLiteDatabase.loadLibs(ctx);
		}
		return instance;
	}

	public EncryptedDBAdapter open(String key) throws SQLException {
		// A new helper on each call; getWritableDatabase(key) decrypts an existing file with the
		// key or creates the file, running onCreate and its seeding, under that key.
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase(key);
		return this;
	}

	public User getUser() {
		if (isOpen()) {
			// Reads only the first profile row; the result is null when the database is not open
			// or the table is empty.
			Cursor c = mDb.query(PROFILE_TABLE, null, null, null, null, null,
					null);
			if (c.moveToFirst()) {
				User u = new User();
				u.setName(c.getString(c.getColumnIndex(KEY_NAME)));
				u.setPrename(c.getString(c.getColumnIndex(KEY_PRENAME)));
				u.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
				u.setStreet(c.getString(c.getColumnIndex(KEY_STREET)));
				u.setStreetNumber(c.getString(c.getColumnIndex(KEY_NUMBER)));
				// The customer flag is stored as 1 or 0, so any other stored value reads back as
				// false.
				u.setCustomer(c.getInt(c.getColumnIndex(KEY_CUSTOMER)) == 1);
				u.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
				u.setPlz(c.getInt(c.getColumnIndex(KEY_POSTAL)));
				u.setMobile(c.getString(c.getColumnIndex(KEY_MOBILE)));
				u.setPhone(c.getString(c.getColumnIndex(KEY_TELEPHONE)));
				c.close();
				return u;
			} else
				c.close();
		}
		return null;
	}

	public void saveUser(User u) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, u.getName());
		args.put(KEY_PRENAME, u.getPrename());
		args.put(KEY_CITY, u.getCity());
		args.put(KEY_CUSTOMER, u.isCustomer() ? 1 : 0);
		args.put(KEY_EMAIL, u.getEmail());
		args.put(KEY_MOBILE, u.getMobile());
		args.put(KEY_NUMBER, u.getStreetNumber());
		args.put(KEY_POSTAL, u.getPlz());
		args.put(KEY_STREET, u.getStreet());
		args.put(KEY_TELEPHONE, u.getPhone());
		// When the main database is not open the values are built and then dropped without any
		// write.
		if (isOpen()) {
			Cursor c = mDb.query(PROFILE_TABLE, null, null, null, null, null,
					null);
			if (c.moveToFirst()) {
				// Update with no where clause changes every row, so after the first insert the
				// profile stays a single row.
				mDb.update(PROFILE_TABLE, args, null, null);
			} else {
				mDb.insert(PROFILE_TABLE, null, args);
			}
			c.close();
		}
	}

	public EncryptedDBAdapter openSecretTable(String key) throws SQLException {
		secretDbHelper = new SecretDatabaseHelper(context);
		secretDB = secretDbHelper.getWritableDatabase(key);
		return this;
	}

	public boolean isSecretUnlocked() {
		// False both before the secret database was ever opened and after it was closed.
		return secretDB != null ? secretDB.isOpen() : false;
	}

	public boolean isOpen() {
		return mDb != null ? mDb.isOpen() : false;
	}
	
	/**
	 * Re-keying in place does nothing unless the main database was opened at least once; deleting
	 * the content works in any case.
	 */
	public void rekey(String key, boolean deleteContent) {
		// Re-encrypting needs an open handle; the delete path instead closes the old helper,
		// removes both encrypted files and recreates the main file under the new key, which also
		// reseeds the vaccination tables.
		if (mDb!= null || deleteContent) {
			if (deleteContent) {
				if (mDbHelper != null)
					mDbHelper.close();
				deleteDatabases();
				mDbHelper = new DatabaseHelper(context);
				mDb = mDbHelper.getWritableDatabase(key);
			} else 
				mDb.execSQL("PRAGMA rekey = '" + String.valueOf(key).replace("'", "''") + "'");			
		}
	}

	/**
	 * The value passed here becomes the secret database's key, so later secretUnlock calls must
	 * pass this value; secretDB must already be open or this throws.
	 */
	public void changeAnswer(String answer) {
		secretDB.execSQL("PRAGMA rekey = '" + String.valueOf(answer).replace("'", "''") + "'");
	}

	public void storePassword(String key) {
		ContentValues args = new ContentValues();
		args.put(KEY_PASSWORD, key);
		// secretDB must have been opened first; the row holds the main database key that
		// secretUnlock later reads back.
		if (secretDB.isOpen()) {
			Cursor c = secretDB.query(PW_TABLE, null, null, null, null, null,
					null);
			if (c.moveToFirst()) {
				secretDB.update(PW_TABLE, args, null, null);
			} else {
				secretDB.insert(PW_TABLE, null, args);
			}
			c.close();
		}
	}

	public void secretUnlock(String key) throws SQLException {
		// Two-stage unlock: the given key opens the secret database, and the password stored there
		// by storePassword opens the main one.
		openSecretTable(key);
		Cursor c = secretDB
				.query(PW_TABLE, null, null, null, null, null, null);
		try {
			// With an empty pw_table the main database is left as it was, so callers should check
			// isOpen afterwards.
			if (c.moveToFirst())
				open(c.getString(c.getColumnIndex(KEY_PASSWORD)));
		} finally {
			c.close();
		}

	}

	public String getQuestion() {
		String ret = null;
		questionDB = questionDbHelper.getWritableDatabase();
		Cursor c = questionDB.query(QUESTION_TABLE, null, null, null, null,
				null, null);
		try {
			// Only the first row counts, and null means no question was set.
			if (c.moveToFirst())
				ret = c.getString(c.getColumnIndex(KEY_SECRET_QUESTION));
		} finally {
			c.close();
		}
		return ret;
	}

	public void setQuestion(String question) {
		ContentValues args = new ContentValues();
		args.put(KEY_SECRET_QUESTION, question);
		questionDB = questionDbHelper.getWritableDatabase();
		// Each call adds a row instead of replacing one, while getQuestion reads only the first
		// row the query returns.
		questionDB.insert(QUESTION_TABLE, null, args);
	}

	public void close() {
		// Helpers are closed only when their database is open; the question database is not closed
		// here.
		if (mDbHelper != null && mDb != null && mDb.isOpen())
			mDbHelper.close();
		if (secretDbHelper != null && secretDB != null && secretDB.isOpen())
			secretDbHelper.close();
	}

	public void addMedContact(MedContact contact) {
		ContentValues args = new ContentValues();
		args.put(KEY_MED_NAME, contact.getName());
		args.put(KEY_MED_PRENAME, contact.getPrename());
		args.put(KEY_MED_STREET, contact.getStreet());
		args.put(KEY_MED_STREET_NUMBER, contact.getNumber());
		args.put(KEY_MED_CITY, contact.getCity());
		args.put(KEY_MED_BITHDAY, contact.getBirthday());
		args.put(KEY_MED_PLZ, contact.getPostal());
		args.put(KEY_MED_BLOOD_TYPE, contact.getBloodType());
		args.put(KEY_MED_RESUS, contact.getResus());
		args.put(KEY_MED_GENDER, contact.getGender());
		args.put(KEY_MED_LIVING_WILL, contact.getLivingWill());
		args.put(KEY_MED_LIVING_WILL_STORE, contact.getLivingWillStorage());
		args.put(KEY_MED_ORGAN_DONOR, contact.getOrganDonor());
		args.put(KEY_MED_PACEMAKER, contact.getPacemaker());
		args.put(KEY_MED_PROTHESIS, contact.getProthesis());
		// Upsert keyed on name and prename: a contact already present under that pair has all its
		// fields overwritten, otherwise a row is added.
		Cursor c = mDb.query(MEDICAL_TABLE, null, KEY_MED_NAME + "=? AND " + KEY_MED_PRENAME
				+ "=?", new String[]{contact.getName(), contact.getPrename()}, null, null,
				null);
				
		try {
			if (c.moveToFirst()) {
				mDb.update(MEDICAL_TABLE, args, KEY_MED_NAME + "=? AND " + KEY_MED_PRENAME
						+ "=?", new String[]{contact.getName(), contact.getPrename()});
			} else {
				mDb.insert(MEDICAL_TABLE, null, args);
			}
		} finally {
			c.close();
		}
	}

	public ArrayList<MedContact> getMedContacts() {
		// Null means the main database was never opened, while an empty list means it has no
		// contacts.
		if (mDb == null)
			return null;
		ArrayList<MedContact> contacList = new ArrayList<MedContact>();
		Cursor c = mDb
				.query(MEDICAL_TABLE, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				MedContact contact = new MedContact(
						c.getString(c.getColumnIndex(KEY_MED_NAME)),
						c.getString(c.getColumnIndex(KEY_MED_PRENAME)),
						c.getString(c.getColumnIndex(KEY_MED_STREET)),
						c.getString(c.getColumnIndex(KEY_MED_STREET_NUMBER)),
						c.getString(c.getColumnIndex(KEY_MED_CITY)),
						c.getInt(c.getColumnIndex(KEY_MED_PLZ)),
						c.getString(c.getColumnIndex(KEY_MED_BITHDAY)),
						c.getString(c.getColumnIndex(KEY_MED_BLOOD_TYPE)),
						c.getString(c.getColumnIndex(KEY_MED_RESUS)),
						c.getInt(c.getColumnIndex(KEY_MED_GENDER)),
						c.getInt(c.getColumnIndex(KEY_MED_LIVING_WILL)),
						c.getString(c.getColumnIndex(KEY_MED_LIVING_WILL_STORE)),
						c.getInt(c.getColumnIndex(KEY_MED_ORGAN_DONOR)),
						c.getInt(c.getColumnIndex(KEY_MED_PACEMAKER)),
						c.getInt(c.getColumnIndex(KEY_MED_PROTHESIS)));
				contacList.add(contact);
			}
		} finally {
			c.close();
		}
		return contacList;
	}

	/**
	 * Also removes the person's diseases, medications, image table rows and applied_plans rows.
	 */
	public void deleteMedContact(MedContact contact) {
		// The same name and prename condition fits every listed table because each has those two
		// columns.
		for (String table : new String[]{MEDICAL_TABLE, MEDICAL_DISEASES_TABLE, MEDICAL_MEDICATION_TABLE,
				MED_ALLERGY_IMAGE_TABLE, MED_ORGAN_IMAGE_TABLE, MED_VAC_IMAGE_TABLE, PLAN_TABLE}) {
			mDb.delete(table, KEY_MED_NAME + "=? AND " + KEY_MED_PRENAME
					+ "=?", new String[]{contact.getName(), contact.getPrename()});
		}
	}

	public MedContact getMedContact(String mName, String mPrename) {
		// Returns the first row matching both names, or null when none matches.
		Cursor c = mDb.query(MEDICAL_TABLE, null, KEY_MED_NAME + "=? AND " + KEY_MED_PRENAME
				+ "=?", new String[]{mName, mPrename}, null, null, null);
		try {
			if (c.moveToFirst()) {
				MedContact contact = new MedContact(
						c.getString(c.getColumnIndex(KEY_MED_NAME)),
						c.getString(c.getColumnIndex(KEY_MED_PRENAME)),
						c.getString(c.getColumnIndex(KEY_MED_STREET)),
						c.getString(c.getColumnIndex(KEY_MED_STREET_NUMBER)),
						c.getString(c.getColumnIndex(KEY_MED_CITY)),
						c.getInt(c.getColumnIndex(KEY_MED_PLZ)),
						c.getString(c.getColumnIndex(KEY_MED_BITHDAY)),
						c.getString(c.getColumnIndex(KEY_MED_BLOOD_TYPE)),
						c.getString(c.getColumnIndex(KEY_MED_RESUS)),
						c.getInt(c.getColumnIndex(KEY_MED_GENDER)),
						c.getInt(c.getColumnIndex(KEY_MED_LIVING_WILL)),
						c.getString(c.getColumnIndex(KEY_MED_LIVING_WILL_STORE)),
						c.getInt(c.getColumnIndex(KEY_MED_ORGAN_DONOR)),
						c.getInt(c.getColumnIndex(KEY_MED_PACEMAKER)),
						c.getInt(c.getColumnIndex(KEY_MED_PROTHESIS)));
				return contact;
			}
		} finally {
			c.close();
		}
		return null;
	}

	public void addMedication(MedContact contact, Medicine med) {
		ContentValues args;
		// check if med is already in db
		Cursor c = mDb.query(MEDICAL_MEDICATION_TABLE, null, KEY_MED_NAME 
				+ "=? AND " + KEY_MED_PRENAME + "=? AND " + KEY_MED_MEDICATION
				+ "=?", new String[]{contact.getName(), contact.getPrename(), med.getMedName()}, null, null, null);
		try {
			args = new ContentValues();
			args.put(KEY_MED_NAME, contact.getName());
			args.put(KEY_MED_PRENAME, contact.getPrename());
			args.put(KEY_MED_MEDICATION, med.getMedName());
			args.put(KEY_MED_MEDICATION_DOSE, med.getDose());
	
			if (c.moveToFirst()) {
				mDb.update(MEDICAL_MEDICATION_TABLE, args, KEY_MED_NAME + "=? AND " +KEY_MED_PRENAME + "=? AND " +KEY_MED_MEDICATION  + "=?", new String[]{contact.getName(), contact.getPrename(), med.getMedName()});
			} else {
				mDb.insert(MEDICAL_MEDICATION_TABLE, null, args);
			}
		} finally {
			c.close();
		}
	}

	public ArrayList<Medicine> getMedications(MedContact contact) {
		ArrayList<Medicine> medicationList = new ArrayList<Medicine>();
		Cursor c = mDb.query(MEDICAL_MEDICATION_TABLE, null, KEY_MED_NAME + "=? AND "
				+ KEY_MED_PRENAME + "=?", new String[]{contact.getName(), contact.getPrename()}, null, null, null);
		try {
			while (c.moveToNext()) {
				Medicine med = new Medicine();
				med.setMedName(c.getString(c.getColumnIndex(KEY_MED_MEDICATION)));
				med.setDose(c.getString(c.getColumnIndex(KEY_MED_MEDICATION_DOSE)));
				medicationList.add(med);
			}
		} finally {
			c.close();
		}
		return medicationList;
	}

	public void deleteMedication(MedContact contact, Medicine medizine) {
		// Removes every row of that medication name for the person, whatever its dose.
		mDb.delete(MEDICAL_MEDICATION_TABLE, KEY_MED_NAME + "=? AND "
				+ KEY_MED_PRENAME + "=? AND " + KEY_MED_MEDICATION + "=?",
				new String[]{contact.getName(), contact.getPrename(), medizine.getMedName()});
	}

	public void addDisease(MedContact contact, String disease) {
		ContentValues args = new ContentValues();
		args.put(KEY_MED_NAME, contact.getName());
		args.put(KEY_MED_PRENAME, contact.getPrename());
		args.put(KEY_MED_DISEASES, disease);
		// Plain insert with no existence check, so the same disease can be stored twice for a
		// person.
		mDb.insert(MEDICAL_DISEASES_TABLE, null, args);
	}

	public ArrayList<String> getDiseases(MedContact contact) {
		ArrayList<String> diseaseList = new ArrayList<String>();
		Cursor c = mDb.query(MEDICAL_DISEASES_TABLE, null, KEY_MED_NAME + "=? AND "
				+ KEY_MED_PRENAME + "=?", new String[]{contact.getName(), contact.getPrename()}, null, null, null);
		try {
			while (c.moveToNext()) 
				diseaseList.add(c.getString(c.getColumnIndex(KEY_MED_DISEASES)));
		} finally {
			c.close();
		}
		return diseaseList;
	}

	public void deleteDisease(MedContact contact, String disease) {
		// Removes every matching row, so duplicate entries of one disease go together.
		mDb.delete(MEDICAL_DISEASES_TABLE, KEY_MED_NAME + "=? AND "
				+ KEY_MED_PRENAME + "=? AND " + KEY_MED_DISEASES + "=?",
				new String[]{contact.getName(), contact.getPrename(), disease});
	}
	
	public void addImageFileName(MedContact contact, String fileName, String table) {
		ContentValues args = new ContentValues();
		args.put(KEY_MED_NAME, contact.getName());
		args.put(KEY_MED_PRENAME, contact.getPrename());
		args.put(KEY_IMAGE_FILENAME, fileName);
		// The table must be one of the three image table names, since the string is used as the
		// table name as given.
		mDb.insert(table, null, args);
	}
	
	public ArrayList<String> getImages(MedContact contact, String table) {
		ArrayList<String> images = new ArrayList<String>();
		// Only the file-name column is read, sorted by file name.
		Cursor c = mDb.query(table, new String[] {KEY_IMAGE_FILENAME} , KEY_MED_NAME + "=? AND " +KEY_MED_PRENAME + "=?",  new String[]{contact.getName(), contact.getPrename()}, null, null, KEY_IMAGE_FILENAME);
		try {
			while (c.moveToNext())
				images.add(c.getString(0));
		} finally {
			c.close();
		}
		return images;
	}
	
	public void removeImage(String removeName, String table) {
		// Matches on file name alone, so the row is removed whichever person it belongs to.
		mDb.delete(table, KEY_IMAGE_FILENAME + "=?", new String[]{removeName});
	}
	
	public int getHighestImageID(String table) {
		int id = 0;
		// Sorting by _id ascending puts the largest id last; e.g. ids 3 and 7 give 7, and an empty
		// table gives 0.
		Cursor c = mDb.query(table, new String[] {"_id"}, null,null,null,null, "_id");
		if (c.moveToLast())
			id = c.getInt(0);
		c.close();
		return id;	
	}

	// apply Immunization
	public void addImmunizazion (MedContact contact, VaccinationPlan vPlan, Immunization immu) {
		// Upsert keyed on plan entry plus person, so each person has at most one recorded
		// immunization per plan entry and a second call overwrites the first.
		ContentValues args = new ContentValues();
		args.put(KEY_MED_NAME, contact.getName());
		args.put(KEY_MED_PRENAME, contact.getPrename());
		args.put(KEY_Z_PK, vPlan.getPlanId());
		args.put(KEY_PLAN_CHARGE, immu.getChargeNumber());
		// The date is stored as text through DateUtil and read back with DateUtil.getDate, so both
		// formats must match.
		args.put(KEY_PLAN_DATE, DateUtil.getStringRepresenation(immu.getVaccinationDate()));
		args.put(KEY_PLAN_DR, immu.getDoc());
		args.put(KEY_PLAN_MED, immu.getComponent());
		Cursor c = mDb.query(PLAN_TABLE, null, KEY_Z_PK  + "=? AND "+ KEY_MED_NAME + "=? AND " +KEY_MED_PRENAME + "=?", new String[]{String.valueOf(vPlan.getPlanId()), contact.getName(), contact.getPrename()}, null, null, null);;
		try {
			if (c.moveToFirst())
				mDb.update(PLAN_TABLE, args, KEY_Z_PK  + "=? AND "+ KEY_MED_NAME + "=? AND " +KEY_MED_PRENAME + "=?", new String[]{String.valueOf(vPlan.getPlanId()), contact.getName(), contact.getPrename()});
			else
				mDb.insert(PLAN_TABLE, null, args);
		} finally {
			c.close();	
		}
	}
	
	public Immunization getImmunization (MedContact contact, VaccinationPlan vPlan) {
		Immunization imun = null;
		Cursor c = mDb.query(PLAN_TABLE, null, KEY_Z_PK  + "=? AND "+ KEY_MED_NAME + "=? AND " +KEY_MED_PRENAME + "=?", new String[]{String.valueOf(vPlan.getPlanId()), contact.getName(), contact.getPrename()}, null, null, null);
		try {
			if(c.moveToFirst() ) {
				try {
					imun = new Immunization();
					imun.setVaccinationDate(DateUtil.getDate(c.getString(c.getColumnIndex(KEY_PLAN_DATE))));
					imun.setChargeNumber(c.getString(c.getColumnIndex(KEY_PLAN_CHARGE)));
					imun.setDoc(c.getString(c.getColumnIndex(KEY_PLAN_DR)));
					imun.setComponent(c.getString(c.getColumnIndex(KEY_PLAN_MED)));
				} catch (ParseException e) {
					e.printStackTrace();
					imun = null;
				}
			}
		} finally {
			c.close();
		}
		return imun;
		
	}
	public void deleteImmunization(MedContact contact, VaccinationPlan vPlan) {
		// Removes the person's record for this plan entry only; the plan entry itself stays.
		mDb.delete(PLAN_TABLE, KEY_Z_PK  + "=? AND "+ KEY_MED_NAME + "=? AND " +KEY_MED_PRENAME + "=?", new String[]{String.valueOf(vPlan.getPlanId()), contact.getName(), contact.getPrename()});
	}

	/**
	 * Helper for the main encrypted file; it keeps the context to read the seed SQL from the app's
	 * assets.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {
		Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Creates every main table and then runs the plan seed file before the type seed file,
		 * both from assets.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(PROFILE_CREATE);
			db.execSQL(MEDICAL_TABLE_CREATE);
			db.execSQL(MEDICAL_DESEASES_TABLE_CREATE);
			db.execSQL(MEDICAL_MEDICATIONS_TABLE_CREATE);
			db.execSQL(MED_VAC_TABLE_CREATE);
			db.execSQL(MED_ORGAN_TABLE_CREATE);
			db.execSQL(MED_ALLERGY_TABLE_CREATE);
			db.execSQL(APPLIED_PLAN_TABLE_CREATE);
			
			try {
						
				BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("ZVACCINATIONPLAN.sql")));
				String line;
				StringBuilder sb = new StringBuilder();
				// Lines are joined without separators, so a line break must never be the only
				// whitespace between two SQL tokens.
				while((line = br.readLine())!=null){
					sb.append(line);
				}
				br.close();
				// Statements are split on every semicolon, so the asset files must end each
				// statement with one and must not contain one inside a string literal.
				for (String s :sb.toString().split(";")) {
					db.execSQL(s);
				}
				 br = new BufferedReader(new InputStreamReader(context.getAssets().open("ZVACCINATIONTYPE.sql")));
				 sb = new StringBuilder();
				while((line = br.readLine())!=null){
					sb.append(line);
				}
				br.close();
				for (String s :sb.toString().split(";")) {
					db.execSQL(s);
					
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Going from version 1, the three image tables are dropped and recreated, which discards
		 * their rows; the other tables stay untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < 2) {
				db.execSQL("Drop Table " + MED_ORGAN_IMAGE_TABLE);
				db.execSQL("Drop Table " + MED_ALLERGY_IMAGE_TABLE);
				db.execSQL("Drop Table " + MED_VAC_IMAGE_TABLE);
				db.execSQL(MED_ORGAN_TABLE_CREATE);
				db.execSQL(MED_ALLERGY_TABLE_CREATE);
				db.execSQL(MED_VAC_TABLE_CREATE);
			
			}
		}
	}

	/**
	 * Holds only pw_table and is opened with a key separate from the main database's key.
	 */
	private static class SecretDatabaseHelper extends SQLiteOpenHelper {

		SecretDatabaseHelper(Context context) {
			super(context, SECRET_DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SECRET_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	/**
	 * A plain android.database helper for the unencrypted question table.
	 */
	private static class QuestionDatabaseHelper extends android.database.sqlite.SQLiteOpenHelper {

		/**
		 * Fixed at version 1, separate from the encrypted databases' version, and opened without
		 * any key.
		 */
		QuestionDatabaseHelper(Context context) {
			super(context, QUESTION_DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(android.database.sqlite.SQLiteDatabase db) {
			db.execSQL(QUESTION_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	/**
	 * Looks up one vaccination type by its Z_PK and attaches its plan entries with this contact's
	 * recorded immunizations; null when the id is unknown.
	 */
	public Vaccination getVaccination(MedContact contact, int id) {
		Cursor c = mDb.query(VAC_TYPE_TABLE, null, KEY_Z_PK + "=?", new String[]{String.valueOf(id)},
				null, null, null);
		try {
			Vaccination vac = null;
			if (c.moveToFirst()) {
				vac = new Vaccination();
				vac.setVacDescription(c.getString(c.getColumnIndex(KEY_ZDESC)));
				vac.setVacId(c.getInt(c.getColumnIndex(KEY_Z_PK)));
				vac.setVacSubTitle(c.getString(c.getColumnIndex(KEY_ZTITLEDE)));
				vac.setVacTitle(c.getString(c.getColumnIndex(KEY_ZTITLE)));
				vac.setVacList(getPlan(contact, vac));
				return vac;
			} 
		} finally {
			c.close();
		}
		return null;
	}
	
	public ArrayList<Vaccination> getVaccinations(MedContact contact) {
		ArrayList<Vaccination> vacList = new ArrayList<Vaccination>();

		// Every type row is loaded, each with one nested getPlan query and one getImmunization
		// query per plan entry.
		Cursor c = mDb.query(VAC_TYPE_TABLE, null, null, null, null, null,
				null);
		try {
			Vaccination vac;
			while (c.moveToNext()) {
				vac = new Vaccination();
				vac.setVacDescription(c.getString(c.getColumnIndex(KEY_ZDESC)));
				vac.setVacId(c.getInt(c.getColumnIndex(KEY_Z_PK)));
				vac.setVacSubTitle(c.getString(c.getColumnIndex(KEY_ZTITLEDE)));
				vac.setVacTitle(c.getString(c.getColumnIndex(KEY_ZTITLE)));
				vac.setVacList(getPlan(contact, vac));
				vacList.add(vac);
			}
		} finally {
			c.close();
		}
		return vacList;
	}

	public ArrayList<VaccinationPlan> getPlan(MedContact contact, Vaccination vac) {
		ArrayList<VaccinationPlan> planList = new ArrayList<VaccinationPlan>();

		// Plan entries are linked to their type through the ZVACCINATIONTYPE column holding the
		// type's Z_PK.
		Cursor c = mDb.query(VAC_PLAN_TABLE, null, KEY_ZVACCINATIONTYPE + "=?",
				new String[]{String.valueOf(vac.getVacId())}, null, null, null);
		try {
			VaccinationPlan plan;

			while (c.moveToNext()) {
				plan = new VaccinationPlan();
				plan.setNextVaccination(c.getInt(c.getColumnIndex(KEY_ZTOMONTH)));

				plan.setPlanId(c.getInt(c.getColumnIndex(KEY_Z_PK)));
				plan.setPlanTitle(c.getString(c.getColumnIndex(KEY_ZTITLE)));
				// ZSTANDARDPLAN is true only when stored as 1.
				plan.setStandard(c.getInt(c.getColumnIndex(KEY_ZSTANDARDPLAN)) == 1);
				plan.setVacOrder(c.getInt(c.getColumnIndex(KEY_ZSORT)));
				// Null when the contact has no recorded immunization for this entry or its stored
				// date cannot be parsed.
				plan.setImmunization(getImmunization(contact, plan));
				planList.add(plan);
			}
		} finally {
			c.close();
		}
		return planList;
	}

}
