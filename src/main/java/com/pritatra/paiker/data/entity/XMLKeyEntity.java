/*
 * Plain holder for a road key and a token string, with getters and setters and no validation.
 */
package com.pritatra.paiker.data.entity;

public class XMLKeyEntity {
	
	private String road_key;
	
	private String token;

	public String getRoad_key() {
		return road_key;
	}

	public void setRoad_key(String road_key) {
		this.road_key = road_key;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	
}
