/*
 * Persists single values for the app, one value per private preference file, so that they survive
 * restarts and can be shared between screens. Each group of methods follows one pattern: look up
 * the file by its *_NAME constant, then either put one entry under its *_KEY constant and commit,
 * read it back with a fixed default, or wipe the file with clear and commit. String groups hold
 * identifiers, paths, coordinates and raw JSON or server responses; int groups hold positions of
 * spinner selections. All methods are instance methods and reuse the shPref field, so no call
 * depends on another having run first.
 */
package com.sz.housearrest.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
	
	//Contants
	 SharedPreferences shPref;
	
 
	 		/**
	 		 * Constants come in pairs. The *_NAME string names a separate preference file passed
	 		 * to getSharedPreferences, and the *_KEY string is the single entry stored inside that
	 		 * file. Because every value gets its own file, clearing one file never touches another
	 		 * value.
	 		 */
	 		public static final String PIN_NAME = "pin_name";
		    public static final String PIN_KEY = "pin_key";
		    public static final String OBJECT_NAME = "object_name";
		    public static final String OBJECT_KEY = "object_key";
		    public static final String ADDI_INFO_NAME = "addi_info_name";
		    public static final String ADDI_INFO_KEY = "addi_info_key";
		    public static final String LOGIN_NAME = "login_name";
		    public static final String LOGIN_KEY = "login_key";
			public static final String RESPONSE_NAME = "response_name";
		    public static final String RESPONSE_KEY = "response_key";
		    public static final String SELECT_COMPANY_NAME = "select_company_name";
		    public static final String SELECT_COMPANY_KEY = "select_company_key";
		    public static final String FELON_ID_NAME = "felon_id_name";
		    public static final String FELON_ID_KEY = "felon_id_key";
		    public static final String FELON_SSN_NAME = "felon_ssn_name";
		    public static final String FELON_SSN_KEY = "felon_ssn_key";
		    public static final String AGENT_ID_NAME= "agent_id_name";
		    public static final String AGENT_ID_KEY= "agent_id_key";
		    //------additional info---------//
		    public static final String SOURCE_OF_INCOME_NAME = "source_of_income_name";
		    public static final String SOURCE_OF_INCOME_KEY = "source_of_income_key";
		    /**
		     * The constants from here down back the int-valued spinner positions further below,
		     * plus a few later string groups. Each pair is still one file with one key.
		     */
		    public static final String MARITAL_STATUS_NAME = "marital_status_name";
		    public static final String MARITAL_STATUS_KEY = "marital_status_key";
			public static final String RENT_OR_OWN_NAME = "rent_or_own_name";
		    public static final String RENT_OR_OWN_KEY = "rent_or_own_key";
		    public static final String HOW_LONG_IN_MONTHS_NAME = "how_long_in_months_name";
		    public static final String HOW_LONG_IN_MONTHS_KEY = "how_long_in_months_key";
		    public static final String HOW_LONG_IN_YEARS_NAME = "how_long_in_years_name";
		    public static final String HOW_LONG_IN_YEARS_KEY = "how_long_in_years_key";
		    public static final String U_S_STATUS_NAME= "u_s_status_name";
		    public static final String U_S_STATUS_KEY = "u_s_status_key";
		    public static final String U_S_CITIZEN_NAME = "u_s_citizen_name";
		    public static final String U_S_CITIZEN_KEY= "u_s_citizen_key";
		    public static final String SEX_NAME = "sex_name";
		    public static final String SEX_KEY= "sex_key";
		    public static final String HEIGHT_NAME = "height_name";
		    public static final String HEIGHT_KEY= "height_key";
		    public static final String WEIGHT_NAME = "weight_name";
		    public static final String WEIGHT_KEY= "weight_key";
		    public static final String EYE_NAME = "eye_name";
		    public static final String EYE_KEY= "eye_key";
		    public static final String HAIR_NAME = "hair_name";
		    public static final String HAIR_KEY= "hair_key";
		    public static final String COMPLEXION_NAME = "complexion_name";
		    public static final String COMPLEXION_KEY= "complexion_key";
		    public static final String BUILD_NAME = "build_name";
		    public static final String BUILD_KEY= "build_key";
		    public static final String L_R_HANDED_NAME = "l_r_handed_name";
		    public static final String L_R_HANDED_KEY= "l_r_handed_key";
		    public static final String HOME_COUNTRY_NAME = "home_country_name";
		    public static final String HOME_COUNTRY_KEY= "home_country_key";
		    public static final String HOME_STATE_NAME = "home_state_name";
		    public static final String HOME_STATE_KEY= "home_state_key";
		    public static final String HOME_COUNTY_NAME = "home_county_name";
		    public static final String HOME_COUNTY_KEY= "home_county_key";
		    public static final String WORK_COUNTRY_NAME = "work_country_name";
		    public static final String WORK_COUNTRY_KEY= "work_country_key";
		    /**
		     * This pair is used by the profile dialog methods. The file name lacks the _NAME
		     * suffix but is used the same way as the other file names.
		     */
		    public static final String PROFILE_DIALOG = "profile_dialog";
		    public static final String PROFILE_DIALOG_KEY = "profile_dialog_key";
		    /**
		     * VIDEO_SHARE is the file for the stored video path. VIDEO_KEY is also the key used
		     * inside the temporary video file below, so both files hold an entry with the same key
		     * string.
		     */
		    public static final String VIDEO_SHARE= "video_share";
		    public static final String VIDEO_KEY= "video_key";
		    public static final String STATUS_NAME= "status_name";
		    public static final String STATUS_KEY= "status_key";
		    public static final String RANDOM_CODE_NAME= "random_code_name";
		    public static final String RANDOM_CODE_KEY= "random_code_key";
		    public static final String PICTURE_PATH_NAME= "picture_path_name";
		    public static final String PICTURE_PATH_KEY= "picture_path_key";
		    public static final String ID_NAME= "id_name";
		    public static final String ID_KEY= "id_key";
		    public static final String CURRENT_LAT_NAME= "current_lat_name";
		    public static final String CURRENT_LAT_KEY= "current_lat_key";
		    public static final String CURRENT_LON_NAME= "current_lon_name";
		    public static final String CURRENT_LON_KEY= "current_lon_key";
		    /**
		     * The file name string here differs in spelling from the constant's name. Only the
		     * string value matters to getSharedPreferences, so renaming the constant is harmless
		     * but changing the value would orphan stored data.
		     */
		    public static final String NOT_PREF_NAME= "noti_pre_name";
		    public static final String NOT_PREF_KEY= "not_pref_key";
		    public static final String TEMP_VIDEO_SHARE= "temp_video_share";
		    public static final String TEMP_VIDEO_KEY= "temp_video_key";
		    public static final String ADD_CURRENT_BLE_NAME= "add_current_ble_name";
		    public static final String ADD_CURRENT_BLE_KEY= "add_current_ble_key";
		    public static final String ADD_CURRENT_LOCATION_NAME= "add_current_location_name";
		    public static final String ADD_CURRENT_LOCATION_KEY= "add_current_location_key";
		    public static final String IMAGE_PATH_NAME= "image_path_name";
		    public static final String IMAGE_PATH_KEY= "image_path_key";
		    public static final String BASE64IMAGE_NAME= "base64image_name";
		    public static final String BASE64IMAGE_KEY= "base64image_key";
	

	
	
	
	
	/**
	 * Latitude is kept as text, so no precision is lost or changed by this class. commit writes
	 * synchronously and returns a boolean that is ignored here, so a failed write is not reported
	 * to the caller.
	 */
	public void write_current_lat(Context context,String current_lat) {
		shPref = context.getSharedPreferences (CURRENT_LAT_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(CURRENT_LAT_KEY,current_lat);
		editor.commit();
		 
	}

	/**
	 * Returns "" when nothing has been stored. A caller that parses the value, for example with
	 * Double.parseDouble, must check for the empty case first, because parsing "" throws
	 * NumberFormatException.
	 */
	public String read_current_lat(Context context) {
		shPref = context.getSharedPreferences(CURRENT_LAT_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(CURRENT_LAT_KEY, "");
	}
	/**
	 * Same layout as the latitude writer, but in its own file. The two coordinates are committed
	 * separately, so a reader could see a new longitude paired with an older latitude between the
	 * two calls.
	 */
	public void write_current_lon(Context context,String current_lon) {
		shPref = context.getSharedPreferences (CURRENT_LON_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(CURRENT_LON_KEY,current_lon);
		editor.commit();
		 
	}

	/**
	 * Returns "" if no longitude has been written yet, exactly like read_current_lat.
	 */
	public String read_current_lon(Context context) {
		shPref = context.getSharedPreferences(CURRENT_LON_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(CURRENT_LON_KEY, "");
	}
	
	
	/**
	 * Replaces any previous code in one commit, because putString overwrites the existing entry
	 * under RANDOM_CODE_KEY.
	 */
	public void write_random_code(Context context,String random_code) {
		shPref = context.getSharedPreferences (RANDOM_CODE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(RANDOM_CODE_KEY,random_code);
		editor.commit();
		 
	}

	/**
	 * Returns "" both before the first write and after clear_random_code.
	 */
	public String read_random_code(Context context) {
		shPref = context.getSharedPreferences(RANDOM_CODE_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(RANDOM_CODE_KEY, "");
	}
	/**
	 * clear removes every entry in the RANDOM_CODE_NAME file, not just one key. This class only
	 * ever writes RANDOM_CODE_KEY there, so the effect is to drop the stored code, and the next
	 * read returns "".
	 */
	public void clear_random_code(Context context){
		shPref = context.getSharedPreferences(RANDOM_CODE_NAME,Context. MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Stores the path string exactly as given. Nothing here checks that a file exists at that
	 * path.
	 */
	public void write_picture_path(Context context,String picture_path) {
		shPref = context.getSharedPreferences (PICTURE_PATH_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(PICTURE_PATH_KEY,picture_path);
		editor.commit();
		 
	}

	/**
	 * Returns "" when no path is stored, so an empty string means no picture rather than the
	 * current directory.
	 */
	public String read_picture_path(Context context) {
		shPref = context.getSharedPreferences(PICTURE_PATH_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(PICTURE_PATH_KEY, "");
	}
	/**
	 * Empties the picture path file. Afterwards read_picture_path returns "" again.
	 */
	public void clear_picture_path(Context context){
		shPref = context.getSharedPreferences(PICTURE_PATH_NAME,Context. MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Status is stored as a string even though its default below is numeric text. Callers compare
	 * or parse it as they need.
	 */
	public void write_status(Context context,String status) {
		shPref = context.getSharedPreferences (STATUS_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(STATUS_KEY,status);
		editor.commit();
		 
	}

	/**
	 * The default here is "3", not "". For example, write_status(ctx, "1") makes this return "1";
	 * after clear_status it returns "3" again. A stored "3" and an absent value therefore look the
	 * same to callers.
	 */
	public String read_status(Context context) {
		shPref = context.getSharedPreferences(STATUS_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(STATUS_KEY, "3");
	}
	/**
	 * Clearing restores the "3" default seen by read_status, because the key is no longer present
	 * in the file.
	 */
	public void clear_status(Context context){
		shPref = context.getSharedPreferences(STATUS_NAME,Context. MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * The whole encoded image goes into the preference file as one string in a single synchronous
	 * commit, so large images make this write and later loads of the file proportionally slower.
	 */
	public void write_Base64Image(Context context,String base64image) {
		shPref = context.getSharedPreferences (BASE64IMAGE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(BASE64IMAGE_KEY,base64image);
		editor.commit();
		 
	}

	/**
	 * Returns "" when no image is stored. Decoding "" as Base64 yields an empty byte array rather
	 * than an image.
	 */
	public String read_Base64Image(Context context) {
		shPref = context.getSharedPreferences(BASE64IMAGE_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(BASE64IMAGE_KEY, "");
	}
	/**
	 * Drops the stored image string, which also shrinks the preference file to nothing.
	 */
	public void clear_Base64Image(Context context){
		shPref = context.getSharedPreferences(BASE64IMAGE_NAME,Context. MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Kept in a file separate from PICTURE_PATH_NAME, so the two path values can differ and are
	 * cleared independently.
	 */
	public void write_Image_path(Context context,String image_path) {
		shPref = context.getSharedPreferences (IMAGE_PATH_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(IMAGE_PATH_KEY,image_path);
		editor.commit();
		 
	}

	/**
	 * Returns "" when unset, like the other path readers.
	 */
	public String read_Image_path(Context context) {
		shPref = context.getSharedPreferences(IMAGE_PATH_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(IMAGE_PATH_KEY, "");
	}
	/**
	 * Empties the IMAGE_PATH_NAME file only. The picture path and the Base64 image are left as
	 * they are.
	 */
	public void clear_Image_Path(Context context){
		shPref = context.getSharedPreferences(IMAGE_PATH_NAME,Context. MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * The JSON text is stored as is, with no parsing or validation, so malformed text is accepted
	 * and only fails when a caller parses it later.
	 */
	public void write_Add_Current_Location_json(Context context,String add_current_location_json) {
		shPref = context.getSharedPreferences (ADD_CURRENT_LOCATION_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(ADD_CURRENT_LOCATION_KEY,add_current_location_json);
		editor.commit();
		 
	}

	/**
	 * Returns "" when nothing is stored. new JSONObject("") throws JSONException, so callers must
	 * treat the empty string as no pending location before parsing.
	 */
	public String read_Add_Current_Location_json(Context context) {
		shPref = context.getSharedPreferences(ADD_CURRENT_LOCATION_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(ADD_CURRENT_LOCATION_KEY, "");
	}
	/**
	 * After this, read_Add_Current_Location_json returns "".
	 */
	public void clear_Add_Current_Location_json(Context context){
		shPref = context.getSharedPreferences(ADD_CURRENT_LOCATION_NAME,Context. MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Holds the BLE JSON text in its own file, independent of the location JSON above, so each can
	 * be cleared after its own use.
	 */
	public void write_Add_Current_ble_json(Context context,String add_current_ble_json) {
		shPref = context.getSharedPreferences (ADD_CURRENT_BLE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(ADD_CURRENT_BLE_KEY,add_current_ble_json);
		editor.commit();
		 
	}

	/**
	 * Returns "" when absent, matching the location reader rather than the null-default readers.
	 */
	public String read_Add_Current_ble_json(Context context) {
		shPref = context.getSharedPreferences(ADD_CURRENT_BLE_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(ADD_CURRENT_BLE_KEY, "");
	}
	/**
	 * Empties only the BLE file.
	 */
	public void clear_Add_Current_ble_json(Context context){
		shPref = context.getSharedPreferences(ADD_CURRENT_BLE_NAME,Context. MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.clear();
		editor.commit();
	}
	 /**
	  * Each call overwrites the previous agent id.
	  */
	 public void write_Agent_Id(Context context,String agent_id){ 
	    	shPref = context.getSharedPreferences(AGENT_ID_NAME,Context. MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = shPref.edit();
	        editor.putString(AGENT_ID_KEY,agent_id);
	        editor.commit();
	        }
	    /**
	     * The default here is null, not "". Callers must null-check before calling String methods
	     * on the result.
	     */
	    public String read_Agent_Id(Context context) {
	    	shPref = context.getSharedPreferences(AGENT_ID_NAME,Context. MODE_PRIVATE); 
	    	  return shPref.getString(AGENT_ID_KEY, null);
	    }
	    /**
	     * After clearing, read_Agent_Id returns null again.
	     */
	    public void clear_Agent_Id(Context context){
	    	shPref = context.getSharedPreferences(AGENT_ID_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
	    }
	    /**
	     * ID_NAME is a different file from AGENT_ID_NAME and FELON_ID_NAME, so these three ids
	     * never overwrite one another.
	     */
	    public void write_Id(Context context,String id){ 
	    	shPref = context.getSharedPreferences(ID_NAME,Context. MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = shPref.edit();
	        editor.putString(ID_KEY,id);
	        editor.commit();
	        }
	    /**
	     * Returns null when no id is stored.
	     */
	    public String read_Id(Context context) {
	    	shPref = context.getSharedPreferences(ID_NAME,Context. MODE_PRIVATE); 
	    	  return shPref.getString(ID_KEY, null);
	    }
	    /**
	     * Empties the ID_NAME file so read_Id returns null.
	     */
	    public void clear_Id(Context context){
	    	shPref = context.getSharedPreferences(ID_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
	    }
	/**
	 * Stores the login response text under LOGIN_NAME. This is distinct from the RESPONSE_NAME
	 * file used by the ResponseValue methods.
	 */
	public void write_After_Log_In_Response_Value(Context context,String response) {
		shPref = context.getSharedPreferences (LOGIN_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putString(LOGIN_KEY,response);
		editor.commit();
		 
	}

	/**
	 * Returns "" when nothing has been stored since install or since the app data was cleared. No
	 * clear method here touches this file.
	 */
	public String read_After_Log_In_Response_Value(Context context) {
		shPref = context.getSharedPreferences(LOGIN_NAME,Context. MODE_PRIVATE);
		  return shPref.getString(LOGIN_KEY, "");
	}

	    /**
	     * A null context makes this a silent no-op: nothing is written and no exception is thrown.
	     */
	    public void write_ResponseValue(Context context,String response_Value){ 
	    	if(context!=null){
	    	shPref = context.getSharedPreferences(RESPONSE_NAME,Context. MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = shPref.edit();
	        editor.putString(RESPONSE_KEY,response_Value);
	        editor.commit();
	    	}
	        }
	    /**
	     * Returns "" both when the value is absent and when the context is null, so callers cannot
	     * tell these two cases apart.
	     */
	    public String read_ResponseValue(Context context) {
	    	if(context!=null){
	    	shPref = context.getSharedPreferences(RESPONSE_NAME,Context. MODE_PRIVATE); 
	    	  return shPref.getString(RESPONSE_KEY, "");
	    	}
			return "";
	    }
	    /**
	     * Unlike the write and read for this file, there is no null check here. A null context
	     * throws NullPointerException on the first line.
	     */
	    public void clear_ResponseValue(Context context){
	    	shPref = context.getSharedPreferences(RESPONSE_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
	    }
	    
	    /**
	     * Stores the value as plain text in the app's private preference file. MODE_PRIVATE limits
	     * access to this app's user id.
	     */
	    public void write_FelonSSN(Context context,String FelonSSN){ 
	    	shPref = context.getSharedPreferences(FELON_SSN_NAME,Context. MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = shPref.edit();
	        editor.putString(FELON_SSN_KEY,FelonSSN);
	        editor.commit();
	        }
	    /**
	     * Defaults to null, while read_FelonId defaults to "". The two felon readers need
	     * different empty checks.
	     */
	    public String read_FelonSSN(Context context) {
	    	shPref = context.getSharedPreferences(FELON_SSN_NAME,Context. MODE_PRIVATE); 
	    	  return shPref.getString(FELON_SSN_KEY, null);
	    }
	    /**
	     * Clearing makes read_FelonSSN return null.
	     */
	    public void clear_FelonSSN(Context context){
	    	shPref = context.getSharedPreferences(FELON_SSN_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
	    }
	    /**
	     * There is no null guard on write, although the matching read has one. A null context
	     * throws NullPointerException here.
	     */
	    public void write_profileDiaog(Context context,String profileDiaog) {
			shPref = context.getSharedPreferences (PROFILE_DIALOG,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putString(PROFILE_DIALOG_KEY,profileDiaog);
			editor.commit(); 
		}

		/**
		 * Returns "" for a null context or an absent value.
		 */
		public String read_profileDiaog(Context context) {
			if(context!=null){
			shPref = context.getSharedPreferences(PROFILE_DIALOG,Context. MODE_PRIVATE);
			  return shPref.getString(PROFILE_DIALOG_KEY, "");
			}
			return "";
		}
		/**
		 * Empties the PROFILE_DIALOG file, so the next read returns "".
		 */
		public void clear_profileDiaog(Context context){
			shPref = context.getSharedPreferences(PROFILE_DIALOG,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		/**
		 * Stores the video path in VIDEO_SHARE. The temp methods below use a separate file, so
		 * this value is unaffected by them.
		 */
		public void write_VideoPath(Context context,String VideoPath) {
			shPref = context.getSharedPreferences (VIDEO_SHARE,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putString(VIDEO_KEY,VideoPath);
			editor.commit(); 
		}

		/**
		 * The null guard returns "" instead of throwing, the same as when no path has been saved.
		 */
		public String read_VideoPath(Context context) {
			if(context!=null){
			shPref = context.getSharedPreferences(VIDEO_SHARE,Context. MODE_PRIVATE);
			  return shPref.getString(VIDEO_KEY, "");
			}
			return "";
		}
		/**
		 * Clears only VIDEO_SHARE. The temporary path in TEMP_VIDEO_SHARE survives.
		 */
		public void clear_VideoPath(Context context){
			shPref = context.getSharedPreferences(VIDEO_SHARE,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
				/**
				 * Uses the TEMP_VIDEO_SHARE file but the VIDEO_KEY key. Keys are scoped per file,
				 * so this entry does not collide with the one write_VideoPath stores.
				 */
				public void temp_write_VideoPath(Context context,String VideoPath) {
					shPref = context.getSharedPreferences (TEMP_VIDEO_SHARE,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shPref.edit();
					editor.putString(VIDEO_KEY,VideoPath);
					editor.commit(); 
				}

				/**
				 * Reads VIDEO_KEY from the temp file and returns "" if it is absent or the context
				 * is null.
				 */
				public String temp_read_VideoPath(Context context) {
					if(context!=null){
					shPref = context.getSharedPreferences(TEMP_VIDEO_SHARE,Context. MODE_PRIVATE);
					  return shPref.getString(VIDEO_KEY, "");
					}
					return "";
				}
				/**
				 * Empties the temp file only. read_VideoPath still returns its own stored path
				 * afterwards.
				 */
				public void temp_clear_VideoPath(Context context){
					shPref = context.getSharedPreferences(TEMP_VIDEO_SHARE,Context. MODE_PRIVATE);
					SharedPreferences.Editor editor = shPref.edit();
					editor.clear();
					editor.commit();
				}
	    /**
	     * Each call replaces the previous felon id.
	     */
	    public void write_FelonId(Context context,String FelonId){ 
	    	shPref = context.getSharedPreferences(FELON_ID_NAME,Context. MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = shPref.edit();
	        editor.putString(FELON_ID_KEY,FelonId);
	        editor.commit();
	        }
	    /**
	     * The empty-string default means a caller can call String methods on the result without a
	     * null check, unlike read_Agent_Id or read_Pin.
	     */
	    public String read_FelonId(Context context) {
	    	shPref = context.getSharedPreferences(FELON_ID_NAME,Context. MODE_PRIVATE); 
	    	  return shPref.getString(FELON_ID_KEY, "");
	    }
	    /**
	     * After this call, read_FelonId returns "".
	     */
	    public void clear_FelonId(Context context){
	    	shPref = context.getSharedPreferences(FELON_ID_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
	    }
	    /**
	     * Stores the pin as a string, so leading zeros are kept. For example, "0042" stays "0042"
	     * rather than becoming 42.
	     */
	    public void write_Pin(Context context,String pin){ 
	    	shPref = context.getSharedPreferences(PIN_NAME,Context. MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = shPref.edit();
	        editor.putString(PIN_KEY,pin);
	        editor.commit();
	        }
	    /**
	     * Returns null when no pin has been set or after clear_Pin, which lets callers distinguish
	     * "no pin" from an empty pin string.
	     */
	    public String read_Pin(Context context) {
	    	shPref = context.getSharedPreferences(PIN_NAME,Context. MODE_PRIVATE); 
	    	  return shPref.getString(PIN_KEY, null);
	    }
	    public void clear_Pin(Context context){
	    	shPref = context.getSharedPreferences(PIN_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
	    }
	    /**
	     * Stores the basic sign-up JSON text unparsed under OBJECT_NAME.
	     */
	    public void writeJsonObjectBasicInformation_Signup (Context context,String JsonObjectBasicInformation_Signup){
			shPref = context.getSharedPreferences(OBJECT_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putString(OBJECT_KEY,JsonObjectBasicInformation_Signup);
			editor.commit();
				 
		}
		
		/**
		 * Returns null when absent. Passing that to new JSONObject throws NullPointerException, so
		 * callers must check for null first.
		 */
		public String readJsonObjectBasicInformation_Signup(Context context) {
			shPref = context.getSharedPreferences(OBJECT_NAME,Context. MODE_PRIVATE); 
			  return shPref.getString(OBJECT_KEY, null);
		}
		/**
		 * Empties the OBJECT_NAME file; the next read returns null.
		 */
		public void clearJsonObjectBasicInformation_Signup(Context context){
			shPref = context.getSharedPreferences(OBJECT_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		/**
		 * The additional-information JSON is kept apart from the sign-up JSON, so the two can be
		 * written or cleared independently.
		 */
		public void writeJsonObjectAdditionalInformation(Context context,String JsonObjectAdditionalInformation){
			shPref = context.getSharedPreferences(ADDI_INFO_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.putString(ADDI_INFO_KEY,JsonObjectAdditionalInformation);
			editor.commit();
				 
		}
		
		/**
		 * Returns null when nothing is stored.
		 */
		public String readJsonObjectAdditionalInformation(Context context) {
			shPref = context.getSharedPreferences(ADDI_INFO_NAME,Context. MODE_PRIVATE); 
			  return shPref.getString(ADDI_INFO_KEY, null);
		}
		/**
		 * Clears only the ADDI_INFO_NAME file. The individual spinner positions below live in
		 * their own files and are not reset by this call.
		 */
		public void clearAddiInfo(Context context){
			shPref = context.getSharedPreferences(ADDI_INFO_NAME,Context. MODE_PRIVATE); 
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		
	    /**
	     * Overwrites any previously selected company id.
	     */
	    public void writeCompanyID(Context context,String company_id){ 
	    	shPref = context.getSharedPreferences(SELECT_COMPANY_NAME,Context. MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = shPref.edit();
	        editor.putString(SELECT_COMPANY_KEY,company_id);
	        editor.commit();
	        }
	    /**
	     * Returns null before any company has been written. No method in this class clears this
	     * file, so the value persists until it is overwritten or the app data is removed.
	     */
	    public String readCompanyID(Context context) {
	    	shPref = context.getSharedPreferences(SELECT_COMPANY_NAME,Context. MODE_PRIVATE); 
	    	  return shPref.getString(SELECT_COMPANY_KEY, null);
	    }
		
						
		
	 // ******************************************************************Additional Info****************************************************************************************//
		
		public void write_position_spinner_Source_of_Income ( Context context,int position_spinner_Source_of_Income)
		{
		// The spinner position is stored with putInt. Reading the same key with getString would
		// throw ClassCastException, so this file must stay int-only.
		shPref = context.getSharedPreferences(SOURCE_OF_INCOME_NAME,Context.  MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putInt(SOURCE_OF_INCOME_KEY,position_spinner_Source_of_Income);
		editor.commit();
		}
		
		/**
		 * Returns 0 when unset, which is also the first spinner position. An unsaved selection
		 * therefore restores as the first item.
		 */
		public int read_position_spinner_Source_of_Income(Context context)
		{
		shPref = context.getSharedPreferences(SOURCE_OF_INCOME_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(SOURCE_OF_INCOME_KEY, 0);
		}

		/**
		 * Clearing makes the reader fall back to position 0.
		 */
		public void clear_position_spinner_Source_of_Income(Context context){
			shPref = context.getSharedPreferences(SOURCE_OF_INCOME_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}

		public void write_position_spinner_Marital_Status ( Context context,int position_spinner_Marital_Status)
		{
		// Like every spinner writer, this stores only the index, not the item text. If the
		// spinner's item list changes order, a saved index will select a different item.
		shPref = context.getSharedPreferences(MARITAL_STATUS_NAME,Context.  MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putInt(MARITAL_STATUS_KEY,position_spinner_Marital_Status);
		editor.commit();
		}
		
		/**
		 * Returns 0 when nothing is saved.
		 */
		public int read_position_spinner_Marital_Status(Context context)
		{
		shPref = context.getSharedPreferences(MARITAL_STATUS_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(MARITAL_STATUS_KEY, 0);
		}

		public void clear_position_spinner_Marital_Status(Context context){
			shPref = context.getSharedPreferences(MARITAL_STATUS_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}

		/**
		 * Stores the index in its own RENT_OR_OWN_NAME file.
		 */
		public void write_position_spinner_Rent_or_Own (Context context,int position_spinner_Rent_or_Own)
		{
			shPref = context.getSharedPreferences(RENT_OR_OWN_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(RENT_OR_OWN_KEY,position_spinner_Rent_or_Own);
			editor.commit();
		}
		
		/**
		 * Returns 0 when no index has been saved.
		 */
		public int read_position_spinner_Rent_or_Own(Context context)
		{
		shPref = context.getSharedPreferences(RENT_OR_OWN_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(RENT_OR_OWN_KEY, 0);
		}

		public void clear_position_spinner_Rent_or_Own(Context context){
			shPref = context.getSharedPreferences(RENT_OR_OWN_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}

		/**
		 * Stored as an int in the same way as the spinner positions, but this group reads back a
		 * different default.
		 */
		public void write_NotificationPref(Context context,int NotificationPref)
		{
			shPref = context.getSharedPreferences(NOT_PREF_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(NOT_PREF_KEY,NotificationPref);
			editor.commit();
		}
		
		/**
		 * Defaults to 100, not 0. For example, a fresh install reads 100; after
		 * write_NotificationPref(ctx, 2) it reads 2; after clear_NotificationPref it reads 100
		 * again.
		 */
		public int read_NotificationPref(Context context)
		{
		shPref = context.getSharedPreferences(NOT_PREF_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(NOT_PREF_KEY, 100);
		}

		public void clear_NotificationPref(Context context){
			shPref = context.getSharedPreferences(NOT_PREF_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}

		/**
		 * Months and years are kept in two separate files. Saving one does not update the other,
		 * so a caller wanting both must write both.
		 */
		public void write_position_spinner_How_Long_in_Months ( Context context,int position_spinner_How_Long_in_Months)
		{
		shPref = context.getSharedPreferences(HOW_LONG_IN_MONTHS_NAME,Context.  MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putInt(HOW_LONG_IN_MONTHS_KEY,position_spinner_How_Long_in_Months);
		editor.commit();
		}
		
		/**
		 * Returns 0 when unset.
		 */
		public int read_position_spinner_How_Long_in_Months(Context context)
		{
		shPref = context.getSharedPreferences(HOW_LONG_IN_MONTHS_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(HOW_LONG_IN_MONTHS_KEY, 0);
		}
		
		/**
		 * Resets only the months value. The years value is untouched.
		 */
		public void clear_position_spinner_How_Long_in_Months(Context context){
			shPref = context.getSharedPreferences(HOW_LONG_IN_MONTHS_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		public void write_position_spinner_How_Long_in_Years ( Context context,int position_spinner_How_Long_in_Years)
		{
		// The years index is written independently of the months index.
		shPref = context.getSharedPreferences(HOW_LONG_IN_YEARS_NAME,Context.  MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putInt(HOW_LONG_IN_YEARS_KEY,position_spinner_How_Long_in_Years);
		editor.commit();
		}
		
		public int read_position_spinner_How_Long_in_Years(Context context)
		{
		// Returns 0 when no years index is stored.
		shPref = context.getSharedPreferences(HOW_LONG_IN_YEARS_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(HOW_LONG_IN_YEARS_KEY, 0);
		}

		public void clear_position_spinner_How_Long_in_Years(Context context){
			shPref = context.getSharedPreferences(HOW_LONG_IN_YEARS_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		/**
		 * Stores the US status index under U_S_STATUS_NAME, which is distinct from the US citizen
		 * file below.
		 */
		public void write_position_spinner_U_S_Status ( Context context,int position_spinner_U_S_Status)
		{
		shPref = context.getSharedPreferences(U_S_STATUS_NAME,Context.  MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putInt(U_S_STATUS_KEY,position_spinner_U_S_Status);
		editor.commit();
		}
		
		/**
		 * Returns 0 when unset, the same as the other spinner readers.
		 */
		public int read_position_spinner_U_S_Status(Context context)
		{
		shPref = context.getSharedPreferences(U_S_STATUS_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(U_S_STATUS_KEY, 0);
		}

		public void clear_position_spinner_U_S_Status(Context context){
			shPref = context.getSharedPreferences(U_S_STATUS_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		/**
		 * US citizen and US status are separate files, so clearing one leaves the other value in
		 * place.
		 */
		public void write_position_spinner_U_S_Citizen ( Context context,int position_spinner_U_S_Citizen)
		{
		shPref = context.getSharedPreferences(U_S_CITIZEN_NAME,Context.  MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putInt(U_S_CITIZEN_KEY,position_spinner_U_S_Citizen);
		editor.commit();
		}
		
		/**
		 * Returns 0 when no citizen index is stored.
		 */
		public int read_position_spinner_U_S_Citizen(Context context)
		{
		shPref = context.getSharedPreferences(U_S_CITIZEN_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(U_S_CITIZEN_KEY, 0);
		}
		
		public void clear_position_spinner_U_S_Citizen(Context context){
			shPref = context.getSharedPreferences(U_S_CITIZEN_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
	
		/**
		 * Each physical-description field from here on (sex, height, weight, eye, hair,
		 * complexion, build, handedness) is stored in the same way, one index per file.
		 */
		public void write_position_spinner_Sex ( Context context,int position_spinner_Sex)
		{
		shPref = context.getSharedPreferences(SEX_NAME,Context.  MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		editor.putInt(SEX_KEY,position_spinner_Sex);
		editor.commit();
		}
		
		/**
		 * Returns 0 when unset.
		 */
		public int read_position_spinner_Sex(Context context)
		{
		shPref = context.getSharedPreferences(SEX_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(SEX_KEY, 0);
		}

		public void clear_position_spinner_Sex(Context context){
			shPref = context.getSharedPreferences(SEX_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		public void write_position_spinner_Height ( Context context,int position_spinner_Height)
		{
			// Height is stored as a spinner index, not as a measurement. Converting it to a real
			// value depends on the spinner's item list.
			shPref = context.getSharedPreferences(HEIGHT_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(HEIGHT_KEY,position_spinner_Height);
			editor.commit();
		}
		
		public int read_position_spinner_Height(Context context)
		{
		// Returns 0 when no height index has been saved.
		shPref = context.getSharedPreferences(HEIGHT_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(HEIGHT_KEY, 0);
		}

		public void clear_position_spinner_Height(Context context){
			shPref = context.getSharedPreferences(HEIGHT_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
	
		public void write_position_spinner_Weight ( Context context,int position_spinner_Weight)
		{
			// Weight is likewise an index into a spinner list, not a number of units.
			shPref = context.getSharedPreferences(WEIGHT_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(WEIGHT_KEY,position_spinner_Weight);
			editor.commit();
		}
		
		/**
		 * Returns 0 when no weight index has been saved.
		 */
		public int read_position_spinner_Weight(Context context)
		{
			shPref = context.getSharedPreferences(WEIGHT_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(WEIGHT_KEY, 0);
		}

		public void clear_position_spinner_Weight(Context context){
			shPref = context.getSharedPreferences(WEIGHT_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
	
		public void write_position_spinner_Eye ( Context context,int position_spinner_Eye)
		{
			shPref = context.getSharedPreferences(EYE_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(EYE_KEY,position_spinner_Eye);
			editor.commit();
		}
		
		public int read_position_spinner_Eye(Context context)
		{
			shPref = context.getSharedPreferences(EYE_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(EYE_KEY, 0);
		}
		
		/**
		 * Clears only the eye file. The other description fields keep their saved indexes.
		 */
		public void clear_position_spinner_Eye(Context context){
			shPref = context.getSharedPreferences(EYE_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
	
		public void write_position_spinner_Hair ( Context context,int position_spinner_Hair)
		{
			shPref = context.getSharedPreferences(HAIR_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(HAIR_KEY,position_spinner_Hair);
			editor.commit();
		}
		
		/**
		 * Returns 0 when unset.
		 */
		public int read_position_spinner_Hair(Context context)
		{
			shPref = context.getSharedPreferences(HAIR_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(HAIR_KEY, 0);
		}

		public void clear_position_spinner_Hair(Context context){
			shPref = context.getSharedPreferences(HAIR_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
	
		public void write_position_spinner_Complexion ( Context context,int position_spinner_Complexion)
		{
			// Stores the complexion index in its own file.
			shPref = context.getSharedPreferences(COMPLEXION_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(COMPLEXION_KEY,position_spinner_Complexion);
			editor.commit();
		}
		
		public int read_position_spinner_Complexion(Context context)
		{
			shPref = context.getSharedPreferences(COMPLEXION_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(COMPLEXION_KEY, 0);
		}

		public void clear_position_spinner_Complexion(Context context){
			shPref = context.getSharedPreferences(COMPLEXION_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		public void write_position_spinner_Build ( Context context,int position_spinner_Build)
		{
			shPref = context.getSharedPreferences(BUILD_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(BUILD_KEY,position_spinner_Build);
			editor.commit();
		}
		
		/**
		 * Returns 0 when no build index has been saved.
		 */
		public int read_position_spinner_Build(Context context)
		{
		shPref = context.getSharedPreferences(BUILD_NAME,Context.  MODE_PRIVATE);
		return shPref.getInt(BUILD_KEY, 0);
		}
		
		public void clear_position_spinner_Build(Context context){
			shPref = context.getSharedPreferences(BUILD_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		public void write_position_spinner_l_r_handed ( Context context,int position_spinner_l_r_handed)
		{
			// The handedness index uses the L_R_HANDED_NAME file and key.
			shPref = context.getSharedPreferences(L_R_HANDED_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(L_R_HANDED_KEY,position_spinner_l_r_handed);
			editor.commit();
		}
		
		public int read_position_spinner_l_r_handed(Context context)
		{
			shPref = context.getSharedPreferences(L_R_HANDED_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(L_R_HANDED_KEY, 0);
		}
		
		public void clear_position_spinner_l_r_handed(Context context){
			shPref = context.getSharedPreferences(L_R_HANDED_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		
		public void write_position_spinner_Home_country ( Context context,int position_spinner_Home_country)
		{
			// Location spinners (home country, state, county and work country) are stored
			// independently. Changing the country index here does not reset the state or county
			// indexes.
			shPref = context.getSharedPreferences(HOME_COUNTRY_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(HOME_COUNTRY_KEY,position_spinner_Home_country);
			editor.commit();
		}
		
		public int read_position_spinner_Home_country(Context context)
		{
			// Returns 0 when unset.
			shPref = context.getSharedPreferences(HOME_COUNTRY_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(HOME_COUNTRY_KEY, 0);
		}
	
		public void clear_position_spinner_Home_country(Context context){
			shPref = context.getSharedPreferences(HOME_COUNTRY_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
		public void write_position_spinner_home_State ( Context context,int position_spinner_home_State)
		{
			shPref = context.getSharedPreferences(HOME_STATE_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(HOME_STATE_KEY,position_spinner_home_State);
			editor.commit();
		}
		
		public int read_position_spinner_home_State(Context context)
		{
			shPref = context.getSharedPreferences(HOME_STATE_NAME,Context.  MODE_PRIVATE);
			// Returns 0 when no state index has been saved. A caller restoring the selection after
			// the country changes may get an index meant for a different list.
			return shPref.getInt(HOME_STATE_KEY, 0);
		}
	
		public void clear_position_spinner_home_State(Context context){
			shPref = context.getSharedPreferences(HOME_STATE_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
	
		public void write_position_spinner_home_County ( Context context,int position_spinner_home_County)
		{
			shPref = context.getSharedPreferences(HOME_COUNTY_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(HOME_COUNTY_KEY,position_spinner_home_County);
			editor.commit();
		}
		
		public int read_position_spinner_home_County(Context context)
		{
			// Returns 0 when no county index has been saved.
			shPref = context.getSharedPreferences(HOME_COUNTY_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(HOME_COUNTY_KEY, 0);
		}
	
		public void clear_position_spinner_home_County(Context context){
			shPref = context.getSharedPreferences(HOME_COUNTY_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
	
		public void write_position_spinner_work_country ( Context context,int position_spinner_work_country)
		{
			// The work country is kept apart from the home country, so the two can hold different
			// indexes.
			shPref = context.getSharedPreferences(WORK_COUNTRY_NAME,Context.  MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.putInt(WORK_COUNTRY_KEY,position_spinner_work_country);
			editor.commit();
		}
		
		public int read_position_spinner_work_country(Context context)
		{
			// Returns 0 when no work country index has been saved.
			shPref = context.getSharedPreferences(WORK_COUNTRY_NAME,Context.  MODE_PRIVATE);
			return shPref.getInt(WORK_COUNTRY_KEY, 0);
		}
		
		/**
		 * Empties only the work country file, so read_position_spinner_work_country returns 0
		 * afterwards.
		 */
		public void clear_position_spinner_work_country(Context context){
			shPref = context.getSharedPreferences(WORK_COUNTRY_NAME,Context. MODE_PRIVATE);
			SharedPreferences.Editor editor = shPref.edit();
			editor.clear();
			editor.commit();
		}
}
