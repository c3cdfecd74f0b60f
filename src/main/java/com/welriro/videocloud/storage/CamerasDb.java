/*
 * Keeps camera id-to-name pairs in the Cameras table through MasterDatabase. A static in-memory
 * map, shared by all instances, sits in front of the table. Adds and deletes update both the table
 * and the map, while lookups read the map first and query the table only for ids not yet cached.
 */
package com.welriro.videocloud.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

public class CamerasDb 
{
	private final String TABLE_CAMERAS = "Cameras";
	private final String COLUMN_CAMERA_ID = "cameraId";
	private final String COLUMN_CAMERA_NAME = "cameraName";
	private static HashMap<String, String> _cameraNames = new HashMap<String, String>();
	
	public int add(String cameraId, String cameraName)
	{
		MasterDatabase objMasterDatabase = MasterDatabase.getInstance( );
		ContentValues objContentValues = new ContentValues( );
		objContentValues.put(COLUMN_CAMERA_ID, cameraId);
		objContentValues.put(COLUMN_CAMERA_NAME, cameraName);

		_cameraNames.put(cameraId, cameraName);
		// replace inserts or overwrites the row and returns its row id, or -1 on failure; the
		// result is narrowed to int.
		return (int)objMasterDatabase.replaceRecords(TABLE_CAMERAS, null, objContentValues);
	}

	/**
	 * @param cameraId
	 * @return Returns the camera name, or null if it is not stored
	 */
	public String getCameraNameById(String cameraId)
	{
		String cameraName = null;
		
		if(_cameraNames.containsKey(cameraId))
			cameraName = _cameraNames.get(cameraId);
		else
		{
			// The id is cached as an empty string before the query. An id missing from the table,
			// or a failed query, therefore returns null now but "" on later calls, with no new
			// query.
			_cameraNames.put(cameraId, "");
			String[] arrColumNames =
			{
					COLUMN_CAMERA_NAME
			};
			String whereClause = COLUMN_CAMERA_ID + "=?";
			Cursor cursor = MasterDatabase.getInstance( ).getRecords(true, TABLE_CAMERAS, arrColumNames,
					whereClause, new String[] { cameraId }, null, null, null, null);
			
			if(cursor != null )
			{
				if(cursor.getCount() == 0)
					cursor.close();
				else
				{
					// Only the first row is read; column 0 is cameraName, the only column
					// requested.
					cursor.moveToFirst();
	
					cameraName = cursor.getString(0);
					
					_cameraNames.put(cameraId, cameraName);
					cursor.close();
				}
			}
		}
		return cameraName;
	}

	public void deleteCamerabyId(String cameraId)
	{
		MasterDatabase objMasterDatabase = MasterDatabase.getInstance( );
		String whereClause = COLUMN_CAMERA_ID + "=?";
		objMasterDatabase.deleteRecords(TABLE_CAMERAS, whereClause, new String[] { cameraId });
		_cameraNames.remove(cameraId);
	}

	public void delete()
	{
		MasterDatabase objMasterDatabase = MasterDatabase.getInstance( );
		objMasterDatabase.deleteRecords(TABLE_CAMERAS, null, null);
		_cameraNames.clear();
	}
}
