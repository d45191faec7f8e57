package com.lorlezo.bolorhuu.bdealler.Parser;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This interface is the basic helper class to support functionality of the
 * generic parsing of JSON objects into models.
 *
 */
public interface JSONParsable {
	/**
	 * parse json object to model
	 * 
	 * @param object
	 * @return Model object
	 * @throws JSONException
	 */
	public Object parse(JSONObject object) throws JSONException;

	/**
	 * parse json array to collection of model objects
	 * 
	 * @param array
	 * @return Collection of model objects
	 * @throws JSONException
	 */
	public Collection parse(JSONArray array) throws JSONException;
}
