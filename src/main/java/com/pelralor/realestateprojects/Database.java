/*
 * Stores app settings and favorite projects in a SQLite file at a fixed path. The file is opened
 * directly with SQLiteDatabase, and getReadableDatabase and getWritableDatabase are overridden to
 * open it on every call. createTables must run first, as Common.onCreate does, so that the file
 * and its two tables exist. Each public method opens a connection into the shared db field and
 * closes it before returning. getfavlist fills the row-id list that deleteFavorites indexes into,
 * so a list position is valid only against the latest getfavlist call.
 */
package com.pelralor.realestateprojects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {

	static String DATABASE_NAME = "RealEstate.db";
	static int DATABASE_VERSION = 1;
	public static String path = "/data/data/com.pelralor.realestateprojects/database/";
	static String TABLE_PARAMS="Param_Code";
	static String TABLE_FAVORITES="Favorites";
	public File dbfile = new File(path+DATABASE_NAME); 
	SQLiteDatabase db;
	/**
	 * Project ids in the same order as the names from the latest getfavlist call.
	 */
	List<String> fav_proj_id;
	/**
	 * Favorites row ids in the order of the latest getfavlist call; static, so every Database
	 * instance shares it.
	 */
	static List<String> fav_id;
	
	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
				
	}
	
	public void createTables(){
		try{
			File myDir=new File(path);
			// mkdirs creates the directory if it is missing, and openOrCreateDatabase then creates
			// the file if needed.
			myDir.mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			// Param_Code has no unique key, so inserting the same code twice keeps both rows;
			// getdbvalues then returns the last one the cursor reads.
			db.execSQL("Create table IF NOT EXISTS " + TABLE_PARAMS +"(Param_Code VARCHAR(30) NOT NULL  , Param_Value VARCHAR(10) NOT NULL )");
			db.execSQL("Create table IF NOT EXISTS " + TABLE_FAVORITES +"(Id INTEGER PRIMARY KEY AUTOINCREMENT  , Proj_Id VARCHAR(10) NOT NULL, Proj_Name VARCHAR(10) NOT NULL )");
			} 
		catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}	
		
	}
	
	@Override
	public SQLiteDatabase getReadableDatabase() {
		db = SQLiteDatabase.openDatabase(path+DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
		return db;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		db = SQLiteDatabase.openDatabase(path+DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		return db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	           
	/**
	 * Always adds a new row; to change an existing setting, use update_param.
	 */
	public void insert_param( String Pcode, String Pvalue) {
		db = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("Param_Code", Pcode);
		initialValues.put("Param_Value", Pvalue);
		db.insert(TABLE_PARAMS, null, initialValues);
		db.close();
	}
	
	public void insert_favorites( String id, String name) {
		db = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("Proj_Id", id);
		initialValues.put("Proj_Name",name);
		db.insert(TABLE_FAVORITES, null, initialValues);
		db.close();
	}
	
	/**
	 * Returns true when at least one Favorites row has this Proj_Id.
	 */
	public boolean ifExisting(String proj_id)
	{
		Cursor c= null;
		try{
			db = getReadableDatabase();
		c= db.rawQuery("SELECT * FROM "+ TABLE_FAVORITES+ " WHERE Proj_Id = ?", new String[] { String.valueOf(proj_id) });
		}catch(Exception e){
			e.getMessage();
		}
		int count = c.getCount();
		c.close();
		db.close();
		if(count!=0)
		{
			return true;
		}
		else{
			return false;
		}
		
	}
	
	/**
	 * Returns favorite names in cursor order and rebuilds fav_id and fav_proj_id in step with
	 * them, so index i in all three refers to the same row.
	 */
	public String[] getfavlist(){
		List<String> list =new ArrayList<String>();
		fav_id = new ArrayList<String>();
		fav_proj_id = new ArrayList<String>();
		db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from Favorites", null);
			if (cursor.moveToFirst()) {
	             while (cursor.isAfterLast() == false) {
	              String name=cursor.getString(cursor.getColumnIndex("Proj_Name"));
	              String id=cursor.getString(cursor.getColumnIndex("Id"));
	              String proj_id=cursor.getString(cursor.getColumnIndex("Proj_Id"));
	              list.add(name);
	              Database.fav_id.add(id);
	              fav_proj_id.add(proj_id);
	              cursor.moveToNext();
	             }
			}
			cursor.close();
			db.close();
			
	  return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Removes every row with this code.
	 */
	public void deleteParam(String code)
	{
		db = getWritableDatabase();		
		try
		{
			db.delete(TABLE_PARAMS, "Param_Code = ?", new String[] { String.valueOf(code) });
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		db.close();
	}
	
	/**
	 * Clears only the settings table and keeps the favorites; the next Common.onCreate then writes
	 * the defaults again, because Country_Id is gone.
	 */
	public void deleteFromAll()
	{
		db = getWritableDatabase();		
		db.delete(TABLE_PARAMS, null, null);
		db.close();
	}
	
	/**
	 * pos is a position in the latest getfavlist result. An out-of-range pos throws, the exception
	 * is caught, and nothing is deleted.
	 */
	public void deleteFavorites(int pos)
	{
		try{
		db = getWritableDatabase();		
		try
		{
			db.delete(TABLE_FAVORITES, "Id" + " =" + fav_id.get(pos), null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		db.close();
		}
		catch(Exception e){
			e.getMessage();
		}
	}
	
	/**
	 * Changes every row with this code; when none exists no row is added, so getdbvalues still
	 * returns null for it.
	 */
	public void update_param(String Code,  String new_value)
	{	try{
			ContentValues values = new ContentValues();
			values.put("Param_Value", new_value);
			db = getWritableDatabase();
			db.update(TABLE_PARAMS, values, "Param_Code = ?", new String[] { String.valueOf(Code) });
			db.close();
	}	catch(Exception e){
		e.getMessage();
	}
	
	}
	 
}
