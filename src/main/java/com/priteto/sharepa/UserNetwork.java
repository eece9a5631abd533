/*
 * Parse-backed record of one network account linked by a user. Each getter and setter reads or
 * writes one named field of the stored object, and the rel_belongs_to field points to the owning
 * ParseUser.
 */
package com.priteto.sharepa;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * The annotation binds this subclass to the UserNetworks class name on Parse.
 */
@ParseClassName("UserNetworks")
public class UserNetwork extends ParseObject {
	
	public String getId() {
		return getString("txt_id");
	}

	public String getName() {
		return getString("txt_name");
	}

	public String getToken() {
		return getString("txt_token");
	}

	public String getTokenSecret() {
		return getString("txt_token_secret");
	}

	public int getType() {
		return getInt("int_type");
	}

	public boolean getIsLinked() {
		return getBoolean("bool_islinked");
	}

	public ParseUser getUser() {
		return (ParseUser) getParseObject("rel_belongs_to");
	}

	public void setId(String id) {
		put("txt_id", id);
	}

	public void setName(String name) {
		put("txt_name", name);
	}

	public void setToken(String token) {
		put("txt_token", token);
	}

	public void setTokenSecret(String secret) {
		put("txt_token_secret", secret);
	}

	public void setType(int type) {
		put("int_type", type);
	}

	public void setIsLinked(boolean isLinked) {
		put("bool_islinked", isLinked);
	}

	public void setUser(ParseUser user) {
		put("rel_belongs_to", user);
	}
	
	/**
	 * Returns the stored name, so code that prints or displays this object as text shows the
	 * account name.
	 */
	@Override
	public String toString() {
		return getName();
	}

}
