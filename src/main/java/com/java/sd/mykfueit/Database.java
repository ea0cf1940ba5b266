/*
 * Keeps the app's offline data in one local SQLite database. It stores timetables, bus times,
 * login details, alarm settings and the other lists shown on screen. Each method fetches the
 * helper's database into the shared db field and then either reads it through a cursor or writes
 * with an update, falling back to an insert when no row changed. Several tables are used as
 * single-row stores, found either by ID 1 or by a name column. Others keep one comma-joined string
 * that callers split. A version change drops and rebuilds almost every table, so stored data is
 * lost.
 */
package com.java.sd.mykfueit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * onCreate and onUpgrade are called by SQLiteOpenHelper the first time a readable or writable
 * database is requested, not in the constructor.
 */
public class Database extends SQLiteOpenHelper
{
	/**
	 * Shared by every method and reassigned on each call to the helper's cached database; nothing
	 * here closes it.
	 */
	private SQLiteDatabase db;
	private static final String DBNAME = "Offline.db";
	/**
	 * Raising this number makes the helper run onUpgrade on existing installs, which wipes the
	 * dropped tables.
	 */
	private static final int DBVERSION = 77;

	public Database(Context context)
	{
		super(context, DBNAME, null, DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{


		// Define a create table statement for LECTURES
		String CREATE_TABLE_LECTURES = "Create table  if not exists 'LECTURES'("
				+ "MYNAME TEXT," + "DEPARTMENT TEXT,"
				+ "SECTIONNAME TEXT," + "MONDAY TEXT," + "TUESDAY TEXT,"
				+ "WEDNESDAY TEXT," + "THURSDAY TEXT," + "FRIDAY TEXT,"
				+ "SATURDAY TEXT);";

		// Every statement uses "if not exists", so onCreate can run again from onUpgrade without
		// failing on tables that were not dropped.
		db.execSQL(CREATE_TABLE_LECTURES);

		String CREATE_TABLE_BUSES = "Create table  if not exists 'BUSES'("
				+ "BUSNO TEXT," + "ROUTE TEXT," + "TIME TEXT," + "WAY TEXT);";
		db.execSQL(CREATE_TABLE_BUSES);

		// Define a create table statement for LOGIN
		String CREATE_TABLE_LOGIN = "Create table  if not exists 'LOGIN' ("
				+ "TNAME TEXT," + "Email TEXT," + "Password TEXT,"
				+ "Point TEXT," + "ClassA TEXT," + "KEYA TEXT)";
		db.execSQL(CREATE_TABLE_LOGIN);

		// Create a new table named GENERAL
		String CREATE_TABLE_GENERAL = "Create table  if not exists 'GENERAL' ("
				+ "NAME TEXT," + "TIPS TEXT)";
		db.execSQL(CREATE_TABLE_GENERAL);

		String CREATE_TABLE_suggestednames = "Create table  if not exists 'suggestednames' ("
				+ "NAME TEXT)";
		db.execSQL(CREATE_TABLE_suggestednames);

		String CREATE_TABLE_Classes = "Create table  if not exists 'Classes' ("
				+ "Classes TEXT)";
		db.execSQL(CREATE_TABLE_Classes);

		String CREATE_TABLE_Routes = "Create table  if not exists 'Routes' ("
				+ "Routes TEXT)";
		db.execSQL(CREATE_TABLE_Routes);

		String CREATE_TABLE_generalinfo = "Create table  if not exists 'generalinfo' ("
				+ "ID INTEGER PRIMARY KEY   AUTOINCREMENT DEFAULT 1," + "Routes TEXT,"
				+ "Classes TEXT,"
				+ "Teachers TEXT,"
				+ "Rooms TEXT,"
				+ "Subjects TEXT)";
		db.execSQL(CREATE_TABLE_generalinfo);

		String CREATE_TABLE_Teachers = "Create table  if not exists 'Teachers' ("
				+ "Teachers TEXT)";
		db.execSQL(CREATE_TABLE_Teachers);

		String CREATE_TABLE_remembervalues = "Create table  if not exists 'remembervalues' ("
				+ "value TEXT)";

		db.execSQL(CREATE_TABLE_remembervalues);


			String CREATE_TABLE_myClasses = "Create table  if not exists 'myClasses' ("
					+ "myClasses TEXT," + "Name TEXT)";

			db.execSQL(CREATE_TABLE_myClasses);


		String CREATE_TABLE_BusNumber = "Create table  if not exists 'BusNumber' ("
				+ "BusNumber TEXT)";

		db.execSQL(CREATE_TABLE_BusNumber);


		String CREATE_TABLE_activeAlarms = "Create table  if not exists 'activeAlarms' ("
				+ "Details TEXT ,"
				+ "ID INTEGER DEFAULT 1)";
		db.execSQL(CREATE_TABLE_activeAlarms);

		// The single settings row is created lazily by setAlarmSettings; any column that insert
		// does not set starts at 1.
		String CREATE_TABLE_alarmSettings = "Create table  if not exists 'alarmSettings' ("
				+ "ID INTEGER DEFAULT 1,"
				+ "BUS_ALARM INT DEFAULT 1,"
				+ "LECTURES_ALARM INT DEFAULT 1,"
				+ "Alarm INT DEFAULT 1,"
				+ "alarmSound INT DEFAULT 1,"
				+ "alarmVibration INT DEFAULT 1)"
				;
		db.execSQL(CREATE_TABLE_alarmSettings);

		String CREATE_TABLE_lastUpdate = "Create table  if not exists 'lastUpdated' ("
				+ "Date String,"
				+ "Name TEXT )";
		db.execSQL(CREATE_TABLE_lastUpdate);
		// Seeds the "General" entry, so getLastUpdate("General") returns "0" until setLastUpdate
		// replaces it.
		db.execSQL("insert into  'lastUpdated'  (Date,Name) VALUES (0,'General') ");

		String CREATE_TABLE_unTakenLectures = "Create table  if not exists 'unTakenLectures' ("
				+ " ID INTEGER PRIMARY KEY   AUTOINCREMENT,"
				+ "DATE TEXT,"
				+ "ClassName TEXT,"
				+ "LecName TEXT,"
				+ "Time TEXT,"
				+ "TeacherName TEXT)";
		db.execSQL(CREATE_TABLE_unTakenLectures);


	};

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drop all tables and call onCreate
		db.execSQL("DROP TABLE IF  EXISTS 'activeAlarms'");
		// GENERAL is not in this list, so its rows survive a version change and the create
		// statement in onCreate leaves it untouched.
		db.execSQL("DROP TABLE IF  EXISTS 'BusNumber'");
		db.execSQL("DROP TABLE IF  EXISTS 'alarmSettings'");
		db.execSQL("DROP TABLE IF  EXISTS 'generalinfo'");
		db.execSQL("DROP TABLE IF  EXISTS 'myClasses'");
		db.execSQL("DROP TABLE IF  EXISTS 'unTakenLectures'");
		db.execSQL("DROP TABLE IF  EXISTS 'Classes'");
		db.execSQL("DROP TABLE IF  EXISTS 'remembervalues'");
		db.execSQL("DROP TABLE IF  EXISTS 'Teachers'");
		db.execSQL("DROP TABLE IF  EXISTS 'Routes'");
		db.execSQL("DROP TABLE IF  EXISTS 'lastUpdated'");
		db.execSQL("DROP TABLE IF  EXISTS 'LOGIN'");
		db.execSQL("DROP TABLE IF EXISTS 'LECTURES'");
		db.execSQL("DROP TABLE IF EXISTS 'BUSES'");
		db.execSQL("DROP TABLE IF EXISTS 'suggestednames'");
		// Recreates the dropped tables and seeds lastUpdated again.
		onCreate(db);


	}


	String getActiveAlarms()
	{
		try
		{
			// Reads the Details of the ID 1 row; if several rows share ID 1, the loop keeps the
			// last one. It returns null when there is no row or when any step throws.
			db = this.getReadableDatabase();
			String temp = null;
			String[] columnsToReturn = new String[]{"Details","ID"};
			Cursor c = db.query("activeAlarms", columnsToReturn, "ID=?", new String[]{"1"}, null, null, null);

			try
			{

				c.moveToFirst();
				while(!c.isAfterLast())
				{
					int index_details = c.getColumnIndex( "Details");
					String alarm_details = c.getString(index_details);
					temp =alarm_details;
					c.moveToNext();
				}
			}
			finally
			{
				if(c!=null)
				{
					c.close();
				}
			}
			return temp;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	void setActiveAlarms(String alarm)
	{
		db = this.getWritableDatabase();
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("Details", alarm);
			// Upsert on the single ID 1 row: the update changes 0 rows only when the table is
			// empty, and the insert then gets ID 1 from the column default.
			long result = db.update("activeAlarms", contentValues, "ID=1", null);
			if (result == 0)
			{
				db.insert("activeAlarms", null, contentValues);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	String getgeneralInfo(String key)
	{
		// The key is used as a column name, so it must be one of the selected columns. Otherwise
		// getColumnIndex gives -1 and the read throws to the caller, because there is no catch
		// here.
		db = this.getReadableDatabase();
		String temp = null;
		String[] columnsToReturn = new String[]{"ID","Routes","Classes","Teachers","Rooms","Subjects"};
		Cursor c = db.query("generalinfo", columnsToReturn, null, null, null, null, null);

		try
		{

			c.moveToFirst();
			while(!c.isAfterLast())
			{

				// The whole table is scanned, but only the row with ID 1 counts; other rows are
				// ignored.
				if(c.getInt(c.getColumnIndex("ID"))==1)
				{
					int index_details = c.getColumnIndex( key);
					String alarm_details = c.getString(index_details);
					temp =alarm_details;
				}

				c.moveToNext();
			}
		}
		finally
		{
			if(c!=null)
			{
				c.close();
			}
		}
		return temp;
	}
	void setgenerlInfo(String key,String value)
	{
		db = this.getWritableDatabase();
		try
		{
			ContentValues contentValues = new ContentValues();
			// Only the named column is written. The insert path leaves the other columns null and
			// relies on the AUTOINCREMENT key to give the first row of an empty table ID 1.
			contentValues.put(key, value);
			long result = db.update("generalinfo", contentValues, "ID=1", null);
			if (result == 0)
			{
				db.insert("generalinfo", null, contentValues);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	int getAlarmSettings(String Key)
	{
		db = this.getReadableDatabase();
		// -1 tells the caller that no settings row exists yet. A stored value is 1 by default, or
		// whatever setAlarmSettings wrote.
		int temp = -1;
		String[] columnsToReturn = new String[]{"ID","BUS_ALARM","LECTURES_ALARM","Alarm","alarmSound","alarmVibration"};
		Cursor c = db.query("alarmSettings", columnsToReturn, "ID=?", new String[]{"1"}, null, null, null);

		try
		{

			c.moveToFirst();
			while(!c.isAfterLast())
			{

				int index_details = c.getColumnIndex( Key);
				temp = c.getInt(index_details);
				c.moveToNext();
			}
		}
		finally
		{
			if(c!=null)
			{
				c.close();
			}
		}
		return temp;
	}
	void setAlarmSettings(int setting,String key)
	{

		db = this.getWritableDatabase();
		try
		{
			ContentValues contentValues = new ContentValues();
			// Writes a single setting column; on first use the insert creates the row with every
			// other setting at its default of 1.
			contentValues.put(key, setting);
			long result = db.update("alarmSettings", contentValues, "ID=1", null);
			if (result == 0)
			{
				db.insert("alarmSettings", null, contentValues);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	///////////////////////////////getclasses/////////////////////////////////////////////////////
	String getclasses(String table)
	{
		// The parameter is matched against the Name column of myClasses and is not a table name.
		// The method returns the myClasses value of the last matching row, or null when none
		// matches.
		db = this.getReadableDatabase();
		String clasess = null;
		String[] columnsToReturn = new String[]{"myClasses","Name"};
		Cursor c = db.query("myClasses", columnsToReturn, null, null, null, null, null);

		try
		{

			c.moveToFirst();
			while(!c.isAfterLast())
			{
				if(c.getString(c.getColumnIndex( "Name")).equals(table))
				{
					int index_details = c.getColumnIndex( "myClasses");
					String classes= c.getString(index_details);
					clasess=classes;
				}
				c.moveToNext();
			}
		}
		finally
		{
			if(c!=null)
			{
				c.close();
			}
		}
		return clasess;
	}

	//////////////////////////////putclasses/////////////////////////////////////////////////////
	void putclasses(String table,String value)
	{
		db = this.getWritableDatabase();
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("Name", table);
			contentValues.put("myClasses", value);
			// Upsert keyed by Name, so each name keeps one row as long as it is only written
			// through this method.
			long result = db.update("myClasses", contentValues, "Name=?", new String[]{String.valueOf(table)});
			if (result == 0)
			{
				result = db.insert("myClasses", null, contentValues);
			}

		} catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	public String getName()
	{
		// Joins every non-null NAME with commas, for example rows "Ali" and "Sara" give
		// "Ali,Sara". An empty result means no names.
		db = this.getReadableDatabase();
		StringBuilder stringBuilder = new StringBuilder();
		String[] columnsToReturn = new String[]{"NAME"};
		Cursor c = db.query("suggestednames", columnsToReturn, null, null, null, null, null);

		try
		{
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				if(c.getString(c.getColumnIndex( "NAME"))!=null)
				{
					// An empty builder marks the first name. If the first name is itself an empty
					// string, the next name starts a fresh builder instead of being appended after
					// a comma.
					if(stringBuilder.toString().equals(""))
					{
						stringBuilder = new StringBuilder(c.getString(c.getColumnIndex( "NAME")));
					} else
					{
						stringBuilder.append(",").append(c.getString(c.getColumnIndex( "NAME")));
					}
				}
				c.moveToNext();
			}
		}
		finally
		{
			if(c!=null)
			{
				c.close();
			}
		}
		return stringBuilder.toString();
	}

	void putName(String name)
	{
		try{
			db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// A plain insert with no duplicate check, so the same name can be stored, and returned
			// by getName, more than once.
			contentValues.put("NAME", name);
			db.insert("suggestednames", null, contentValues);

		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	// Function to add the login details in the table LOGIN
	void SETMYINFO(HashMap<String, String> hashMap)
	{
		try
		{
			db = this.getWritableDatabase();
			// Map keys are renamed to column names: Route goes to Point, Class to ClassA and Key
			// to KEYA. TNAME is never written here.
			ContentValues contentValues = new ContentValues();
			contentValues.put("Email", hashMap.get("Email"));
			contentValues.put("Password", hashMap.get("Password"));
			contentValues.put("Point", hashMap.get("Route"));
			contentValues.put("ClassA", hashMap.get("Class"));
			contentValues.put("KEYA", hashMap.get("Key"));

			// Upsert keyed by Email; a row count below 1 means no stored login has this email yet.
			long res = db.update("LOGIN", contentValues, "Email=?",
					new String[]{String.valueOf(hashMap.get("Email"))});
			System.out.println("LOGIN.... " + res);
			if (res < 1)
			{
				db.insert("LOGIN", null, contentValues);

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	void SETEMYBUSES(ArrayList<String[][]> busesTiming, String originS)
	{
		try
		{
			db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// Clears the stored buses for the given route first, so calling this again for the
			// same route replaces its list rather than adding to it.
			DeleteBuses(originS);
			// Only the first row s[0] of each element is saved, as bus number, route, time and
			// direction. The loop stops at the first element whose s[0] is null, and later
			// elements are skipped.
			for (String[][] s : busesTiming)
			{
				if (s[0] == null)
				{
					break;
				}
				// The same ContentValues object is reused; all four keys are overwritten on each
				// pass, so no value carries over between buses.
				contentValues.put("BUSNO", s[0][0]);
				contentValues.put("ROUTE", s[0][1]);
				contentValues.put("TIME", s[0][2]);
				contentValues.put("WAY", s[0][3]);

				db.insert("BUSES", null, contentValues);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getGeneral()
	{

		try
		{
			// Builds "names#tips", for example rows (A, t1) and (B, t2) give "A,B#t1,t2". Any
			// exception, including an empty table, gives "".
			db = this.getReadableDatabase();
			StringBuilder stringBuilder = null;
			String[] columnsToReturn = new String[]{"NAME", "TIPS"};

			Cursor c = db.query("GENERAL", columnsToReturn, null, null, null, null, null);

			try
			{


				c.moveToFirst();
				while (!c.isAfterLast())
				{
					if (c.getString(c.getColumnIndex("NAME")) != null)
					{
						if (stringBuilder == null)
						{
							stringBuilder = new StringBuilder(c.getString(c.getColumnIndex("NAME")));
						}
						else
						{
							stringBuilder.append(",").append(c.getString(c.getColumnIndex("NAME")));
						}
					}
					c.moveToNext();
				}
				// The second pass rewinds the cursor to gather tips in row order after all names
				// have been written.
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					if (c.getString(c.getColumnIndex("TIPS")) != null)
					{
						// The "#" separator is written only when the tip belongs to the first row;
						// later tips, or every tip when the first row has none, are joined with
						// commas.
						if (c.getPosition() == 0)
						{
							stringBuilder.append("#").append(c.getString(c.getColumnIndex("TIPS")));
						}
						else
						{
							stringBuilder.append(",").append(c.getString(c.getColumnIndex("TIPS")));
						}
					}
					c.moveToNext();
				}
			}
			finally
			{
				if (c != null)
				{
					c.close();
				}
			}
			return stringBuilder.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	void SETMYLEACTURES(HashMap<String, String> hashMap, String key)
	{


		try
		{
			db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// Each map key becomes a column name, so keys must match LECTURES columns such as
			// MONDAY; an unknown key makes the write throw, and the catch only prints it.
			String[] keys = hashMap.keySet().toArray(new String[0]);
			for (String s : keys)
			{
				contentValues.put(s, hashMap.get(s));
			}
			contentValues.put("MYNAME", key);

			// Upsert keyed by MYNAME, with the key argument overriding any MYNAME entry in the
			// map.
			long res = db.update("LECTURES", contentValues, "MYNAME=?",
					new String[]{String.valueOf(key)});

			if (res < 1)
			{
				db.insert("LECTURES", null, contentValues);

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Function to retrieve the email/password from LOGIN..
	String[] checkLoginDetails(String email, String pa)
	{
		// Scans every LOGIN row for an exact email and password match. On a match it returns
		// {"True", Point, ClassA, KEYA, null, null}; it returns null when nothing matches or on
		// any exception. A later matching row overwrites an earlier one.
		String[] keys = new String[]{"TNAME", "Email", "Password", "Point", "ClassA", "KEYA"};
		String returnvalues[] = new String[6];
		db = this.getReadableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		try
		{
			Cursor c = db.query("LOGIN", keys, selection, selectionArgs, null, null, null);

			try
			{
				int email_ = c.getColumnIndex("Email");
				int pass = c.getColumnIndex("Password");

				boolean check = false;
				c.moveToFirst();
				while (!c.isAfterLast())
				{

					try
					{
						System.out.println(email + " | " + c.getString(email_));
						// A null email or password in a row throws a NullPointerException, which
						// the surrounding catch absorbs, so that row is just skipped.
						if (c.getString(email_).equals(email) && c.getString(pass).equals(pa))
						{
							System.out.println("A");
							returnvalues[0] = "True";
							try
							{
								returnvalues[1] = c.getString(c.getColumnIndex("Point"));


								try
								{
									returnvalues[2] = c.getString(c.getColumnIndex("ClassA"));
									try
									{
										returnvalues[3] = c.getString(c.getColumnIndex("KEYA"));
										// Set only after all three fields are read, so a match
										// that fails partway does not count as a login.
										check = true;
									} catch (NullPointerException e)
									{
									}
								} catch (NullPointerException e)
								{

								}
							} catch (NullPointerException e)
							{
							}
						}
					} catch (NullPointerException e)
					{

					}
					c.moveToNext();
				}
				if (!check)
				{

					return null;
				}


			} finally
			{
				if (c != null)
				{
					c.close();
				}
			}
		} catch (Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			return null;
		}
		return returnvalues;

	}


	String GETMYLECTURES(String department, String myname)
	{
		try
		{
			// The department argument is used as a column name, such as "MONDAY". The result is
			// that column's first non-empty value among rows whose MYNAME equals myname. It is ""
			// if those rows are all empty, null if no row matches, and "" on any exception.
			db = this.getReadableDatabase();
			String[] keys = new String[]{"DEPARTMENT", "SECTIONNAME", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "MYNAME"};
			String lectures = null;

			String selection = null;
			String[] selectionArgs = null;
			Cursor c = db.query("LECTURES", keys, selection, selectionArgs, null, null, null);

			// getColumnIndex gives -1 for an unknown column, and the read on the first matching
			// row then throws into the catch, which returns "".
			int row = c.getColumnIndex(department);
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				if (c.getString(c.getColumnIndex("MYNAME")).equals(myname))
				{
					if (c.getString(row) != null && !c.getString(row).equals(""))
					{
						lectures = c.getString(row);
						break;
					}
					else
					{
						lectures = "";
					}
				}

				c.moveToNext();
			}

			c.close();
			return lectures;
		}
		catch (Exception e)
		{
			return "";
		}

	}


	String[][] GETMYBUSES(String route_)
	{
		try
		{
			db = this.getReadableDatabase();
			String[] keys = new String[]{"BUSNO", "ROUTE", "TIME", "WAY"};
			String[][] res = null;

			String selection = null;
			String[] selectionArgs = null;
			Cursor c = db.query("BUSES", keys, selection, selectionArgs, null, null, null);

			try
			{

				int counter = 0;
				// Has room for 100 matching buses; a 101st match throws an index error that the
				// catch turns into null.
				res = new String[100][4];
				c.moveToFirst();

				while (!c.isAfterLast())
				{
					if (c.getString(c.getColumnIndex("ROUTE")).equals(route_))
					{
						res[counter][0] = c.getString(c.getColumnIndex("BUSNO"));
						res[counter][1] = c.getString(c.getColumnIndex("ROUTE"));
						res[counter][2] = c.getString(c.getColumnIndex("TIME"));
						res[counter][3] = c.getString(c.getColumnIndex("WAY"));
						counter++;
					}
					c.moveToNext();
				}
				// Null rather than an empty array means the route has no stored buses. Otherwise
				// the rows are copied into an array sized to the count, for example 3 matches give
				// a 3-by-4 result.
				if (counter == 0)
				{
					res = null;
				}
				else
				{
					String[][] temp = new String[counter][4];
					System.arraycopy(res, 0, temp, 0, temp.length);
					res = temp;
				}
			}
			finally
			{
				if (c != null)
				{
					c.close();
				}

			}
			return res;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	String[][] getUntakenLectures(String teachername,String classname)
	{
		try {
			db = this.getReadableDatabase();
			System.out.println("TNAME"+teachername+" CLASS "+classname);
			String[] selectColumns = new String[]{"DATE", "ID", "ClassName", "LecName", "Time", "TeacherName"};
			String[][] res = null;

			String selection = null;
			String[] selectionArgs = null;
			Cursor c = db.query("unTakenLectures", selectColumns, selection, selectionArgs, null, null, null);

			try
			{
				int counter = 0;
				// Sized to the total row count, which is enough because at most every row can
				// match; the array is trimmed to the match count afterwards.
				res = new String[c.getCount()][6];
				c.moveToFirst();

				while (!c.isAfterLast())
				{
					System.out.println("TNAME"+teachername+" CLASS "+classname);
					System.out.println("TNAME"+c.getString(c.getColumnIndex("TeacherName"))+"  | "+"CLASS"+" | "+c.getString(c.getColumnIndex("ClassName")));
					// Both names must match exactly; a row with a null TeacherName or ClassName
					// throws, and the method returns null.
					if((c.getString(c.getColumnIndex("TeacherName"))).equals(teachername)&&(c.getString(c.getColumnIndex("ClassName"))).equals(classname))
					{
						// The output order is ID, ClassName, LecName, Time, TeacherName, DATE,
						// which differs from the order in selectColumns; callers index by this
						// order.
						res[counter][0] = (c.getString(c.getColumnIndex("ID")));
						res[counter][1] = (c.getString(c.getColumnIndex("ClassName")));
						res[counter][2] = (c.getString(c.getColumnIndex("LecName")));
						res[counter][3] = (c.getString(c.getColumnIndex("Time")));
						res[counter][4] = (c.getString(c.getColumnIndex("TeacherName")));
						res[counter][5] = (c.getString(c.getColumnIndex("DATE")));
						counter++;
					}
					c.moveToNext();
				}
				if (counter == 0)
				{
					res = null;
				}
				else
				{
					String[][] temp = new String[counter][6];
					System.arraycopy(res, 0, temp, 0, temp.length);
					res = temp;
				}

			}
			finally
			{
				if (c != null)
				{
					c.close();
				}
			}
			return res;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	boolean addInUnTaken(String classname,String lectname, String timer, String teachername,String date )
	{
		try {
			db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("ClassName", classname);
			contentValues.put("LecName", lectname);
			contentValues.put("Time", timer);
			contentValues.put("TeacherName", teachername);
			contentValues.put("DATE", date);

			// Tries to update an existing entry for the same class, lecture, date and time first,
			// and inserts only when nothing was updated.
			long res = db.update("unTakenLectures", contentValues, "ClassName=? and LecName=? and DATE=? and Time=?", new String[]{classname,lectname,general.getDate(),timer});
			if (res == 0)
			{
				res = db.insert("unTakenLectures", null, contentValues);
			}
			// True means no exception was thrown. Android's insert reports failure by returning
			// -1, and that result is not checked here.
			return true;

		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;


	}


	void deletemyinfo(String email)
	{

		try
		{
			db = this.getWritableDatabase();
			db.delete("LOGIN", "Email=?", new String[]{String.valueOf(email)});
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	boolean deletemylectures(String email)
	{
		try
		{
			db = this.getWritableDatabase();
			// Deletes all rows whose MYNAME equals the argument and returns true only when at
			// least one row was removed.
			return db.delete("LECTURES", "MYNAME=?", new String[]{String.valueOf(email)}) != 0;
		}

		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	boolean deletunTakenLEc(int id,boolean ignoredofOldRecords)
	{
		try
		{
			db = this.getWritableDatabase();
			// The id is embedded in the WHERE text, so only the row with that ID is removed. The
			// result is true if a row was deleted.
			return db.delete("unTakenLectures", "ID=" + "\"" + id + "\"", null) != 0;
		}

		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Called only by SETEMYBUSES before it reinserts a route's buses.
	 */
	private void DeleteBuses(String route)
	{
		try
		{
			db = this.getWritableDatabase();
			db.delete("BUSES", "ROUTE=?", new String[]{String.valueOf(route)});

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

	}
	//////////////////////////BusesName///////////////////////////////////////
	String[] getBusesName()
	{
		try
		{
			// BusNumber holds one comma-joined string, for example "12,7" is returned as {"12",
			// "7"}. The method returns null when the table is empty or a step fails.
			db = this.getReadableDatabase();
			String temp= null;
			String[] columnsToReturn = new String[]{"BusNumber"};
			Cursor c = db.query("BusNumber", columnsToReturn,null,null, null, null, null);

			try
			{
				c.moveToFirst();
				while(!c.isAfterLast())
				{
					int index_details = c.getColumnIndex( "BusNumber");
					String details = c.getString(index_details);
					temp =details;
					c.moveToNext();
				}
			}
			finally
			{
				if(c!=null)
				{
					c.close();
				}
			}
			if(temp==null)
				return null;
			return temp.split(",");
		}
		catch(Exception e)
		{
			System.out.println("Error in BusNumber");
			e.printStackTrace();
			return null;
		}
	}
	String getBusesname()
	{
		try
		{
			// Returns the same stored string as getBusesName without splitting it.
			db = this.getReadableDatabase();
			String temp= null;
			String[] columnsToReturn = new String[]{"BusNumber"};
			Cursor c = db.query("BusNumber", columnsToReturn,null,null, null, null, null);

			try
			{
				c.moveToFirst();
				while(!c.isAfterLast())
				{
					int index_details = c.getColumnIndex( "BusNumber");
					String details = c.getString(index_details);
					temp =details;
					c.moveToNext();
				}
			}
			finally
			{
				if(c!=null)
				{
					c.close();
				}
			}
			if(temp==null)
				return null;
			return temp;
		}
		catch(Exception e)
		{
			System.out.println("Error in BusNumber");
			e.printStackTrace();
			return null;
		}
	}
	void setBusesName(String details)
	{
		try
		{

			db = this.getWritableDatabase();
			// Dropping and recreating the table leaves exactly one row after the insert, so the
			// readers' keep-the-last-row loop sees only this value.
			db.execSQL("DROP TABLE IF  EXISTS 'BusNumber'");
			String CREATE_TABLE_BusNumber ="Create table  if not exists 'BusNumber' ("+"BusNumber TEXT)";
			db.execSQL(CREATE_TABLE_BusNumber);
			ContentValues contentValues = new ContentValues();
			contentValues.put("BusNumber", details);
			long res = db.insert("BusNumber", null, contentValues);
			if (res > 0)
			{
				System.out.println("Inserted Sucessfully BusNumber");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Failed to Insert BusNumber");
		}
	}

	//////////////////////////////////////////////////////set Last update////////////////////////////
	void setLastUpdate(String details,String name)
	{
		try
		{
			db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("Date", details);
			contentValues.put("Name", name);
			// Upsert keyed by Name, so each name, such as the seeded "General", keeps a single
			// date.
			long res = db.update("lastUpdated", contentValues, "Name=?", new String[]{name});

			if (res < 1)
			{
				res = db.insert("lastUpdated", null, contentValues);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Failed to Insert");
		}
	}
    public void setrememberValue(String details)
    {
        try
        {

            db = this.getWritableDatabase();
            // Same drop-and-recreate pattern as setBusesName, so remembervalues holds only the
            // latest value.
            db.execSQL("DROP TABLE IF  EXISTS 'remembervalues'");
			String CREATE_TABLE_remembervalues = "Create table  if not exists 'remembervalues' ("
					+ "value TEXT)";

			db.execSQL(CREATE_TABLE_remembervalues);
			ContentValues contentValues = new ContentValues();
            contentValues.put("value", details);
            long res = db.insert("remembervalues", null, contentValues);
            if (res > 0)
            {
                System.out.println("Inserted Sucessfully remeber me");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Failed to Insert Remerber me"+e);
        }
    }
    String getrememberValue()
    {
        try
        {
            // Returns the value of the last row, which is the only row after setrememberValue. It
            // returns null if nothing was stored or on error.
            db = this.getReadableDatabase();
            String temp= null;
            String[] columnsToReturn = new String[]{"value"};
            Cursor c = db.query("remembervalues", columnsToReturn,null,null, null, null, null);

            try
            {
                c.moveToFirst();
                while(!c.isAfterLast())
                {
                    int index_details = c.getColumnIndex( "value");
                    String details = c.getString(index_details);
                    temp =details;
                    c.moveToNext();
                }
            }
            finally
            {
                if(c!=null)
                {
                    c.close();
                }
            }
            return temp;
        }
        catch(Exception e)
        {
            System.out.println("Error in getClasses");
            e.printStackTrace();
            return null;
        }
    }

	String getLastUpdate(String name)
	{
		// Keeps any value already found if a later row fails
		String temp= "";
		try
		{
			db = this.getReadableDatabase();
			String[] columnsToReturn = new String[]{"Name","Date"};
			Cursor c = db.query("lastUpdated", columnsToReturn,null,null, null, null, null);
			try
			{
				c.moveToFirst();
				while(!c.isAfterLast())
				{
					int index_details = c.getColumnIndex( "Name");
					// A row with a null Name throws here; the catch then returns the date already
					// found, or "" if none was.
					if(c.getString(index_details).equals(name))
					{
						index_details = c.getColumnIndex( "Date");
						temp= c.getString(index_details);
					}
					c.moveToNext();

				}
			}
			finally
			{
				if(c!=null)
				{
					c.close();
				}
			}
			return temp;
		}
		catch(Exception e)
		{
			System.out.println("Error in getClasses");
			e.printStackTrace();
			return temp;
		}
	}

}
