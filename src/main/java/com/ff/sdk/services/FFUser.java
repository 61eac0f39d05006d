/*
 * Data holder for a logged-in user's profile fields, whose toString prints them one per line as
 * "key => value".
 */
package com.ff.sdk.services;

/**
 * 登录用户实体类
 */
public class FFUser {
	
	public String name;
	public String nickName; //用户昵称
	public String face;
	public String level;
	public String sign;

	public String email;
	
	public String uid;
	
	
	public String timestamp;
	
	public String ffDou;
	

	@Override
	public String toString() {
		// Fields print in a fixed order starting with uid, and a null field prints as "null". The
		// last line has no trailing newline, and email is not included.
		StringBuffer sb = new StringBuffer();
		sb.append("uid => ").append(uid).append("\n");
		sb.append("name => ").append(name).append("\n");
		sb.append("nickName => ").append(nickName).append("\n");
		sb.append("face => ").append(face).append("\n");
		sb.append("level => ").append(level).append("\n");
		sb.append("ffDou => ").append(ffDou).append("\n");
		sb.append("timestamp => ").append(timestamp).append("\n");
		sb.append("sign => ").append(sign);
		return sb.toString();
	}

}
