/*
 * Wraps one SQLite database with five tables: events, pills, the day and time rows for each pill,
 * emergency contacts, and a single emergency-data record. Callers get the shared adapter from
 * getInstance, which opens the database through the nested helper. The helper creates every table
 * on first use and rebuilds the pill tables when upgrading from version 1. Read methods run a
 * query, copy the cursor rows into bean objects and close the cursor; write methods map a bean's
 * getters onto ContentValues keyed by the public column constants. Pill times are linked to their
 * pill by storing the pill's id in the time table's _id column, so pill writes and deletes touch
 * both tables.
 */
package de.zenbeno.health.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.zenbeno.health.beans.Event;
import de.zenbeno.health.beans.ICEData;
import de.zenbeno.health.beans.ICEItem;
import de.zenbeno.health.beans.Pill;
import de.zenbeno.health.util.ALog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Dieses Objekt verwaltet die Datenbank für den Kalender. Bildet also die reine
 * Implementation für den Zugriff auf die Datenbank des Kalenders.
 */
public class DBAdapter
{
	/**
	 * Holds the application context, because getInstance passes getApplicationContext(); the
	 * singleton therefore keeps no activity alive.
	 */
	private final Context context;
	private final String TAG = getClass().getCanonicalName();
	/**
	 * Both helper and database handle are replaced on every open(); isOpen() and most methods
	 * depend on mDb being set.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	// Datenbank-Parameter
	private static final String DATABASE_NAME = "calendar.db";
	/**
	 * The helper compares the stored version with this value; onUpgrade handles only versions
	 * below 2, so raising it needs a matching new branch there.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String EVENT_TABLE = "event_table";
	public static final String KEY_ID = "_id";
	public static final String KEY_APPOINTMENT = "appointment";
	public static final String KEY_TITLE = "title";
	/**
	 * Holds the event time in milliseconds as text: addEvent and updateEvent write it with
	 * String.valueOf, and the readers parse it back with Long.parseLong.
	 */
	public static final String KEY_DATE = "date";
	/**
	 * This flag and the native-calendar flag are stored as integers 1 or 0 and read back as true
	 * only when the value equals 1.
	 */
	public static final String KEY_AUTO_DELETE = "auto_delete";
	public static final String KEY_NATIVE_CALENDAR = "native_calendar";
	private static final String EVENT_CREATE = "create table " + EVENT_TABLE + " ( " + KEY_ID
			+ " integer primary key autoincrement, " + KEY_APPOINTMENT + " integer, " + KEY_TITLE + " text, " + KEY_DATE
			+ " text," + KEY_AUTO_DELETE + " integer," + KEY_NATIVE_CALENDAR + " integer);";

	// pill
	private static final String PILL_TABLE = "pill_table";
	public static final String KEY_PILL = "pill";
	public static final String KEY_PILL_NOTES = "pill_notes";
	private static final String PILL_CREATE = "create table " + PILL_TABLE + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_PILL + " text, " + KEY_PILL_NOTES + " text);";

	// pill time
	private static final String PILL_TIME_TABLE = "pill_time_table";
	public static final String KEY_PILL_DAY = "pill_day";
	public static final String KEY_PILL_TIME = "pill_time";
	/**
	 * This table has no primary key: _id holds the owning pill's id and repeats, with one row for
	 * each time of each day.
	 */
	private static final String PILL_TIME_CREATE = "create table " + PILL_TIME_TABLE + " ( " + KEY_ID
			+ " integer, " + KEY_PILL_DAY + " integer, " + KEY_PILL_TIME + " text);";

	// ice-kontakte
	private static final String ICE_CONTACT_TABLE = "ice_contact_table";
	public static final String KEY_ICE_CONTACT_NAME = "ice_contact_name";
	public static final String KEY_ICE_CONTACT_PRENAME = "ice_contact_prename";
	public static final String KEY_ICE_CONTACT_EMAIL = "ice_contact_email";
	public static final String KEY_ICE_CONTACT_TEL = "ice_contact_tel";
	private static final String ICE_TABLE_CONTACTS_CREATE = "create table " + ICE_CONTACT_TABLE + " ("
			+ KEY_ID + " integer primary key autoincrement, " + KEY_ICE_CONTACT_NAME + " text, "
			+ KEY_ICE_CONTACT_PRENAME + " text, " + KEY_ICE_CONTACT_EMAIL + " text," + KEY_ICE_CONTACT_TEL + " text"
			+ ");";

	// ice-daten
	private static final String ICE_TABLE = "ice_table";
	public static final String KEY_ICE_NAME = "ice_name";
	public static final String KEY_ICE_DATE = "ice_date";
	public static final String KEY_ICE_INFO = "ice_info";
	private static final String ICE_TABLE_CREATE = "create table " + ICE_TABLE + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_ICE_NAME + " text, " + KEY_ICE_DATE + " text, "
			+ KEY_ICE_INFO + " text);";

	private DBAdapter(Context context)
	{
		this.context = context;
	}

	private static DBAdapter instance;

	/**
	 * The first call builds and opens the adapter; later calls reopen it if close() shut it. The
	 * method is synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized DBAdapter getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DBAdapter(context.getApplicationContext()).open();
		}
		if (!instance.isOpen())
		{
			instance.open();
		}
		return instance;
	}

	// HELPER-KLASSE
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			// The null argument selects the default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Runs only when the database file does not exist yet, creating all five tables in one
			// pass.
			db.execSQL(EVENT_CREATE);
			db.execSQL(PILL_CREATE);
			db.execSQL(PILL_TIME_CREATE);
			db.execSQL(ICE_TABLE_CONTACTS_CREATE);
			db.execSQL(ICE_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Upgrading from version 1 drops the pill table, so stored pills are lost, and creates
			// both pill tables anew; the event and ICE tables are left unchanged.
			if (oldVersion < 2)
			{
				db.execSQL("DROP TABLE " + PILL_TABLE);
				db.execSQL(PILL_CREATE);
				db.execSQL(PILL_TIME_CREATE);
			}
		}
	}

	/**
	 * @return Dieses {@link DBAdapter}
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DBAdapter open() throws SQLException
	{
		// getWritableDatabase creates the file or runs onUpgrade as needed before it returns.
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public ArrayList<Event> fetchAllEvents()
	{
		// When the database is closed the result is null, not an empty list.
		if (isOpen())
		{
			// The query applies no filter and no ordering; the list is sorted in memory after the
			// loop.
			Cursor c = mDb.query(EVENT_TABLE, null, null, null, null, null, null);
			ArrayList<Event> events = new ArrayList<Event>();
			// Column indexes are looked up once and reused for every row.
			int id_column = c.getColumnIndex(KEY_ID);
			int appointment_column = c.getColumnIndex(KEY_APPOINTMENT);
			int title_column = c.getColumnIndex(KEY_TITLE);
			int date_column = c.getColumnIndex(KEY_DATE);
			int delete_column = c.getColumnIndex(KEY_AUTO_DELETE);
			int calendar_column = c.getColumnIndex(KEY_NATIVE_CALENDAR);
			c.moveToFirst();
			for (int index = 0; index < c.getCount(); index++)
			{
				Event event = new Event();
				event.setId(c.getInt(id_column));
				event.setAppointment(c.getInt(appointment_column) == 1);
				event.setTitle(c.getString(title_column));
				// Long.parseLong throws if the stored date text is not a number.
				event.setDate(Long.parseLong(c.getString(date_column)));
				event.setAutoDelete(c.getInt(delete_column) == 1);
				event.setNativeCalendar(c.getInt(calendar_column) == 1);
				// Reading has a side effect: an auto-delete event whose time has passed is removed
				// from the table and left out of the result. For example, an event dated one hour
				// ago with autoDelete true is deleted, while the same event with autoDelete false
				// is returned.
				if (new Date(event.getDate()).before(Calendar.getInstance().getTime()) && event.isAutoDelete())
				{
					deleteEvent(event);
				}
				else
				{
					events.add(event);
				}
				c.moveToNext();
			}
			c.close();
			// Sorting relies on Event's natural ordering, so Event must be Comparable.
			Collections.sort(events);
			return events;
		}
		return null;
	}

	/**
	 * The position is the row's place in the unsorted query result, not its id, and it need not
	 * match an index in the sorted list from fetchAllEvents. No auto-delete is applied here.
	 */
	public Event getEvent(int position)
	{
		if (isOpen())
		{
			Cursor c = mDb.query(EVENT_TABLE, null, null, null, null, null, null);
			Event event;
			// moveToPosition fails for a negative position or one at or beyond the row count, and
			// the method then returns null.
			if (c.moveToPosition(position))
			{
				event = new Event();
				int id_column = c.getColumnIndex(KEY_ID);
				int appointment_column = c.getColumnIndex(KEY_APPOINTMENT);
				int title_column = c.getColumnIndex(KEY_TITLE);
				int date_column = c.getColumnIndex(KEY_DATE);
				int delete_column = c.getColumnIndex(KEY_AUTO_DELETE);
				int calendar_column = c.getColumnIndex(KEY_NATIVE_CALENDAR);
				event.setId(c.getInt(id_column));
				event.setAppointment(c.getInt(appointment_column) == 1);
				event.setTitle(c.getString(title_column));
				event.setDate(Long.parseLong(c.getString(date_column)));
				event.setAutoDelete(c.getInt(delete_column) == 1);
				event.setNativeCalendar(c.getInt(calendar_column) == 1);
			}
			else
			{
				event = null;
			}
			c.close();
			if (event != null)
			{
				ALog.d(TAG, "getEvent(): " + event.toString());
			}
			return event;
		}
		return null;
	}

	/**
	 * Fügt ein Element (appointment oder task) in die Datenbank ein.
	 * 
	 * @param event
	 *            ({@link Event})
	 */
	public void addEvent(Event event)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_APPOINTMENT, event.isAppointment() ? 1 : 0);
		initialValues.put(KEY_TITLE, event.getTitle());
		initialValues.put(KEY_DATE, String.valueOf(event.getDate()));
		initialValues.put(KEY_AUTO_DELETE, event.isAutoDelete() ? 1 : 0);
		initialValues.put(KEY_NATIVE_CALENDAR, event.isNativeCalendar() ? 1 : 0);
		// When the database is closed the insert is skipped silently, and the generated id is
		// never written back to the event.
		if (isOpen())
		{
			mDb.insert(EVENT_TABLE, null, initialValues);
			ALog.d(TAG, "addEvent(...): " + event.toString());
		}
	}

	/**
	 * Updated in der Datenbank das Element mit der übergebenen ID
	 * 
	 * @param event
	 *            ({@link Event})
	 */
	public void updateEvent(Event event)
	{
		ContentValues content = new ContentValues();
		content.put(KEY_APPOINTMENT, event.isAppointment() ? 1 : 0);
		content.put(KEY_TITLE, event.getTitle());
		content.put(KEY_DATE, String.valueOf(event.getDate()));
		content.put(KEY_AUTO_DELETE, event.isAutoDelete() ? 1 : 0);
		content.put(KEY_NATIVE_CALENDAR, event.isNativeCalendar() ? 1 : 0);
		if (isOpen())
		{
			// The row is matched by id, and every stored field is overwritten with the event's
			// current values.
			mDb.update(EVENT_TABLE, content, KEY_ID + "=?", new String[] { String.valueOf(event.getId()) });
			ALog.d(TAG, "updateEvent(...): " + event.toString());
		}
	}

	/**
	 * Entfernt das Element aus der Datenbank mit der übergebenen ID
	 * 
	 * @param event
	 *            ({@link Event})
	 */
	public void deleteEvent(Event event)
	{
		if (isOpen())
		{
			mDb.delete(EVENT_TABLE, KEY_ID + "=?", new String[] { String.valueOf(event.getId()) });
			ALog.d(TAG, "deleteEvent(...): " + event.toString());
		}
	}

	/**
	 * F&uuml;gt in die Pill-Datenbank eine neue Pille ein. Gleichzeitig werden
	 * dann in die Pill-Time-Datenbank die Zeiten für die Pille eingetragen.
	 * 
	 * @param pill
	 *            ({@link Pill})
	 * @return die gespeicherte {@link Pill}
	 */
	public Pill insertPill(Pill pill)
	{
		// A positive id means the pill is already stored, so it is updated; otherwise a new row is
		// inserted. Unlike the event methods, this one uses mDb without checking isOpen, so the
		// adapter must be open.
		if (pill.getId() > 0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put(DBAdapter.KEY_PILL, pill.getName());
			initialValues.put(DBAdapter.KEY_PILL_NOTES, pill.getNotes());
			// After the update, all time rows for the pill are deleted and inserted again, so the
			// stored schedule always matches the current time map.
			mDb.update(PILL_TABLE, initialValues, KEY_ID + " = ?", new String[] { String.valueOf(pill.getId()) });
			mDb.delete(DBAdapter.PILL_TIME_TABLE, DBAdapter.KEY_ID + " = ?",
					new String[] { String.valueOf(pill.getId()) });
			for (int day : pill.getTimeMap().keySet())
			{
				for (String time : pill.getTimeMap().get(day))
				{
					initialValues = new ContentValues();
					initialValues.put(DBAdapter.KEY_ID, pill.getId());
					initialValues.put(DBAdapter.KEY_PILL_DAY, day);
					initialValues.put(DBAdapter.KEY_PILL_TIME, time);
					mDb.insert(DBAdapter.PILL_TIME_TABLE, null, initialValues);
				}
			}
		}
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put(DBAdapter.KEY_PILL, pill.getName());
			initialValues.put(DBAdapter.KEY_PILL_NOTES, pill.getNotes());
			// insert returns the new row id, or -1 on failure, and that id is set on the pill
			// before the time rows use it.
			pill.setId(mDb.insert(PILL_TABLE, null, initialValues));
			// Each time in each day's list becomes its own row. For example, a map {1: ["08:00",
			// "20:00"]} yields two rows with day 1.
			for (int day : pill.getTimeMap().keySet())
			{
				for (String time : pill.getTimeMap().get(day))
				{
					initialValues = new ContentValues();
					initialValues.put(DBAdapter.KEY_ID, pill.getId());
					initialValues.put(DBAdapter.KEY_PILL_DAY, day);
					initialValues.put(DBAdapter.KEY_PILL_TIME, time);
					mDb.insert(DBAdapter.PILL_TIME_TABLE, null, initialValues);
				}
			}
		}
		return pill;
	}

	/**
	 * Gibt alle Pille sortiert alphabetisch zur&uuml;ck
	 * 
	 * @return {@link ArrayList} from {@link Pill}
	 */
	public ArrayList<Pill> getPills()
	{
		if (isOpen())
		{
			ArrayList<Pill> pills = new ArrayList<Pill>();
			// Pills are ordered by the pill name column.
			Cursor cur = mDb.query(PILL_TABLE, null, null, null, null, null, KEY_PILL);
			try
			{
				while (cur.moveToNext())
				{
					Pill pill = new Pill();
					pill.setId(cur.getLong(cur.getColumnIndex(KEY_ID)));
					pill.setName(cur.getString(cur.getColumnIndex(KEY_PILL)));
					pill.setNotes(cur.getString(cur.getColumnIndex(KEY_PILL_NOTES)));
					pills.add(pill);
					// A second query per pill loads its time rows and groups them by day into the
					// pill's time map.
					Cursor timeCursor = mDb.query(PILL_TIME_TABLE, null, KEY_ID + "=?",
							new String[] { String.valueOf(pill.getId()) }, null, null, null);
					while (timeCursor.moveToNext())
					{
						int day = timeCursor.getInt(timeCursor.getColumnIndex(KEY_PILL_DAY));
						// The list for a day is created when its first time is read, and later
						// times for the same day are appended to it.
						if (pill.getTimeMap().get(day) == null)
						{
							pill.getTimeMap().put(day, new ArrayList<String>());
						}
						pill.getTimeMap().get(day).add(timeCursor.getString(timeCursor.getColumnIndex(KEY_PILL_TIME)));
					}
					timeCursor.close();
				}
			}
			finally
			{
				cur.close();
			}
			return pills;
		}
		return null;
	}

	/**
	 * Gibt die Pille zur&uuml;ck, welche die &uuml;bergebene ID besitzt.
	 * 
	 * @param id
	 *            (long)
	 * @return {@link Pill}
	 */
	public Pill getPill(long id)
	{
		// The method never returns null: when the database is closed or no row has this id, it
		// returns a fresh Pill carrying only what its constructor sets.
		Pill pill = new Pill();
		if (isOpen())
		{
			Cursor cur = mDb.query(PILL_TABLE, null, KEY_ID + "=?", new String[] { String.valueOf(id) }, null,
					null, null);
			if (cur.moveToFirst())
			{
				pill.setId(id);
				pill.setName(cur.getString(cur.getColumnIndex(KEY_PILL)));
				pill.setNotes(cur.getString(cur.getColumnIndex(KEY_PILL_NOTES)));
				Cursor timeCursor = mDb.query(PILL_TIME_TABLE, null, KEY_ID + "=?",
						new String[] { String.valueOf(pill.getId()) }, null, null, null);
				while (timeCursor.moveToNext())
				{
					int day = timeCursor.getInt(timeCursor.getColumnIndex(KEY_PILL_DAY));
					if (pill.getTimeMap().get(day) == null)
					{
						pill.getTimeMap().put(day, new ArrayList<String>());
					}
					pill.getTimeMap().get(day).add(timeCursor.getString(timeCursor.getColumnIndex(KEY_PILL_TIME)));
				}
				timeCursor.close();
			}
			cur.close();
		}
		return pill;
	}

	/**
	 * L&ouml;scht die {@link Pill} aus der Datenbank.
	 * 
	 * @param pill
	 */
	public void deletePill(Pill pill)
	{
		// The pill row and all of its time rows are deleted by the same id.
		mDb.delete(PILL_TABLE, KEY_ID + "=?", new String[] { String.valueOf(pill.getId()) });
		mDb.delete(PILL_TIME_TABLE, KEY_ID + "=?", new String[] { String.valueOf(pill.getId()) });
	}

	public boolean isOpen()
	{
		// mDb is null until open() runs for the first time.
		return mDb != null && mDb.isOpen();
	}

	public void close()
	{
		// Closing the helper also closes mDb, and a later getInstance call will reopen it.
		if (mDbHelper != null && mDb.isOpen())
		{
			mDbHelper.close();
		}
	}

	public void addICEContact(ICEItem item)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_EMAIL, item.getEmail());
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_NAME, item.getName());
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_PRENAME, item.getPrename());
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_TEL, item.getTel());
		mDb.insert(ICE_CONTACT_TABLE, null, initialValues);
	}

	public void updateICEContact(ICEItem oldItem, ICEItem newItem)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_EMAIL, newItem.getEmail());
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_NAME, newItem.getName());
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_PRENAME, newItem.getPrename());
		initialValues.put(DBAdapter.KEY_ICE_CONTACT_TEL, newItem.getTel());
		// Contacts are matched by name and prename rather than by id, so every row with the old
		// pair receives the new values.
		mDb.update(ICE_CONTACT_TABLE, initialValues, KEY_ICE_CONTACT_NAME + "=? AND " + KEY_ICE_CONTACT_PRENAME + "=?",
				new String[] { oldItem.getName(), oldItem.getPrename() });
	}

	public boolean containsICEContact(ICEItem check)
	{
		if (check == null)
		{
			return false;
		}
		// Returns true if at least one contact has the same name and prename; a null argument
		// gives false.
		Cursor cur = mDb.query(ICE_CONTACT_TABLE, null, KEY_ICE_CONTACT_NAME + "=? AND " + KEY_ICE_CONTACT_PRENAME
				+ "=?", new String[] { check.getName(), check.getPrename() }, null, null, null);
		try
		{
			// The finally block closes the cursor even though the result is returned from inside
			// the try.
			return cur.moveToFirst();
		}
		finally
		{
			cur.close();
		}
	}

	public ArrayList<ICEItem> getICEContacts()
	{
		ArrayList<ICEItem> items = new ArrayList<ICEItem>();
		// The rows' _id values are not copied into the items, which is why contacts are matched by
		// name pair elsewhere.
		Cursor cur = mDb.query(ICE_CONTACT_TABLE, null, null, null, null, null, null);
		while (cur.moveToNext())
		{
			ICEItem item = new ICEItem();
			item.setEmail(cur.getString(cur.getColumnIndex(KEY_ICE_CONTACT_EMAIL)));
			item.setName(cur.getString(cur.getColumnIndex(KEY_ICE_CONTACT_NAME)));
			item.setPrename(cur.getString(cur.getColumnIndex(KEY_ICE_CONTACT_PRENAME)));
			item.setTel(cur.getString(cur.getColumnIndex(KEY_ICE_CONTACT_TEL)));
			items.add(item);
		}
		cur.close();
		return items;
	}

	/**
	 * Ersetzt die gespeicherten ICE-Daten durch die übergebenen.
	 * 
	 * @param data
	 */
	public void insertICEData(final ICEData data)
	{
		// All rows are deleted first, so the table holds at most one record after the insert.
		mDb.delete(ICE_TABLE, null, null);
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ICE_NAME, data.getName());
		initialValues.put(KEY_ICE_DATE, data.getDate());
		initialValues.put(KEY_ICE_INFO, data.getAdditionalInfo());
		mDb.insert(ICE_TABLE, null, initialValues);
	}

	/**
	 * @return die gespeicherten {@link ICEData}, leer falls keine vorhanden
	 */
	public ICEData getICEData()
	{
		ICEData data = new ICEData();
		Cursor cur = mDb.query(ICE_TABLE, null, null, null, null, null, null);
		// Only the first row is read; with no row the empty ICEData object is returned.
		if (cur.moveToFirst())
		{
			data.setDate(cur.getString(cur.getColumnIndex(KEY_ICE_DATE)));
			data.setName(cur.getString(cur.getColumnIndex(KEY_ICE_NAME)));
			data.setAdditionalInfo(cur.getString(cur.getColumnIndex(KEY_ICE_INFO)));
		}
		cur.close();
		return data;
	}
}
