/*
 * Logs a user into a remote account service and out again, keeping the returned profile on one
 * shared instance obtained through getInstance. Login validates and trims the credentials, hashes
 * the password, escapes the username, derives a private key and a device key from them, packs
 * everything into a semicolon-separated key=value line, Base32-encodes it and posts it. The reply
 * is Base32-decoded and split the same way to fill the profile fields and pick the result code.
 * Logout reuses the username, password hash, terminal ID and private key stored by Login, so it
 * only reaches the network after a Login that got at least that far. Both calls do blocking
 * network I/O on the calling thread.
 */
package com.ff.sdk.services;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 账号校验
 * 
 */
public class AccountVerify {
	/**
	 * Only setLogin changes this: true after a reply code of 0 or 1, false after any other parsed
	 * code and at the start of Logout. Bad arguments, an empty body, network failures and parse
	 * failures leave it as it was.
	 */
	private boolean bLogin = false;
	
	/**
	 * Result codes of Login. Only 0 and 1 mean success. 101 to 106 are passed through, while 107,
	 * 108, 109 and any other number from the server are reported as 500, the same value returned
	 * for bad arguments.
	 */
	public static final int LOGIN_SUCC = 0;
	public static final int LOGIN_SUCC_DOMAIN = 1;
	public static final int LOGIN_ERR_NOUSER = 101;
	public static final int LOGIN_ERR_PASS = 102;
	public static final int LOGIN_ERR_DOUBLE = 103;
	public static final int LOGIN_ERR_IP = 104;
	public static final int LOGIN_ERR_ULOCK = 105;
	public static final int LOGIN_ERR_INNER = 106;
	public static final int LOGIN_ERR_OVERTIME = 107;
	public static final int LOGIN_ERR_CRCCHANGE = 108;
	public static final int LOGIN_ERR_EMPTYINFO = 109;
	public static final int LOGIN_ERR_GENERIC = 500;
	
	/**
	 * Each endpoint receives one form-encoded POST whose only value is the Base32 text built by
	 * Login or Logout.
	 */
	static final String siteLogin = "https://auth.example/login.php";
	static final String siteLogout = "https://auth.example/logout.php";
	
	// 用户信息
	private String m_strUID = null;         // 用户ID，系统使用
	/**
	 * These profile fields hold raw reply values for the keys sec, level (after calcUserLevel),
	 * name, face, opt and day. Because the instance is shared, a reply that omits a key keeps the
	 * value from an earlier login.
	 */
	private String m_strSecond = null;      // 用户心跳检测间隔
	private String m_strLevel = null;       // 用户等级
	private String m_strDisplayName = null; // 用户显示名称
	private String m_strFace = null;        // 用户头像URL
	private String m_strOpt = null;         // 用户权限
	private String m_strDay = null;     		// 用户赠送时间
	/**
	 * Unlike the other profile fields, this one starts as "0" rather than null, until a reply
	 * carries the ipad key.
	 */
	private String m_vipGift = "0";     	// 用户ipad赠送权限
	
	/**
	 * Login sets these before it sends the request, even if the server then rejects it. Logout
	 * builds its message from them together with m_strUID.
	 */
	private String m_strUserName;
	private String m_strPassMD5;
	private String m_strCID;
	private String m_strPrivateKey;
	private String m_strEncUserName;
	
	private String m_strFFDou;
	
	private String m_strNickName;
	
	

	/**
	 * 获取用户UID
	 * @return
	 */
	public String getM_strUID() {
		return m_strUID;
	}

	/**
	 * 设置用户UID
	 * @param m_strUID 传入的uid
	 */
	public void setM_strUID(String m_strUID) {
		this.m_strUID = m_strUID;
	}

	/**
	 * Created eagerly. The private constructor keeps it the only instance, so every caller of
	 * getInstance shares the profile and login state.
	 */
	private static final AccountVerify accountVerify = new AccountVerify();

	private AccountVerify() {
		
	}
	
	/**
	 * 获得AccountVerify实例
	 * @return 返回AccountVerify实例
	 */
	public static AccountVerify getInstance() {
		return accountVerify;
	}
	
	/**
	 * 执行登陆操作
	 * @param strUserName 用户名
	 * @param strUserPass 密码
	 * @param strCID 终端ID
	 * @return 0或1=登陆成功 101~106=服务器返回的错误码 2=网络或解析失败 500=其他问题
	 */
	public int Login(String strUserName, String strUserPass, String strCID) {
		// Stays 500 for the early returns on empty input or a null private key.
		int iRet = LOGIN_ERR_GENERIC;
		
		// 简单检查参数是否正确
		if (strUserName != null) strUserName = strUserName.trim();
		// Trimming comes before both the emptiness check and hashing, so " pass " and "pass" give
		// the same hash. The terminal ID is not trimmed.
		if (strUserPass != null) strUserPass = strUserPass.trim();
		if (strUserName == null || strUserName.equals("")
			|| strUserPass == null || strUserPass.equals("")
			|| strCID == null || strCID.equals("")) {
			Log.d("verify", "用户名或者密码或者ID为null或者为空");
			return iRet;
		}
		
		m_strUserName = strUserName;
		m_strCID = strCID;
		
		// 获得密码MD值
		String strUserPassMd5 = calcMd5(strUserPass);
		m_strPassMD5 = strUserPassMd5;
		
		// 用户名GBK URL编码
		String strUserNameEnc = Encode(strUserName);
		m_strEncUserName = strUserNameEnc;
		
	  // 生成用户Private Key 
	  String strPrivateKey = EncodePrivateKey(strUserName, strUserPassMd5, strCID);
	  if (strPrivateKey == null) {
			Log.d("verify", "用户名或者密码MD值或者ID为空或者为null");
			return iRet;
		}
	  m_strPrivateKey = strPrivateKey;

		//获取verify_deviceKey	
		String device_string = strPrivateKey + "DEVICE_KEY_SALT_PLACEHOLDER" + "android" + "ffmobile";
		// The device key is the MD5 of the private key followed by a fixed salt and two constant
		// platform tags, so it changes whenever any credential changes.
		String str_deviceKey = calcMd5(device_string);
		// uid is sent empty and isplaying as 0. The name is the escaped username, and Encode
		// escapes ';' and '=', so the name cannot break the key=value framing.
		String strSendToServer = String.format("uid=;name=%s;pwd=%s;cid=%s;crc=%s;isplaying=%d;dev=android;devkey=%s",
				strUserNameEnc,
				strUserPassMd5,
				strCID,
				strPrivateKey,
				0,
				str_deviceKey);
		
		// Example: a 60-character message needs 60*8/5 = 96 Base32 characters, plus one spare, so
		// the buffer is 97 bytes.
		int iLen = EncodeLengthBase32(strSendToServer.length());
		String strSendToServerEnc = EncodeBase32(strSendToServer.getBytes(), strSendToServer.length(), iLen);

		HttpPost request =new HttpPost(siteLogin);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The whole encoded message travels as a single form field with an empty name.
        params.add(new BasicNameValuePair("",strSendToServerEnc));
        DefaultHttpClient client = new DefaultHttpClient();
        try {
  			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
  			HttpResponse response = client.execute(request);
  			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
  				String strRet = EntityUtils.toString(response.getEntity());
  				// An empty body returns 500 without touching the login state or the profile.
  				if (strRet.length() <= 0) {
  					return LOGIN_ERR_GENERIC;
          }

  				// Example: a 40-character reply decodes into at most 40*5/8 = 25 bytes.
  				// DecodeBase32 skips characters outside its alphabet.
  				iLen = DecodeLengthBase32(strRet.length());
  				strRet = DecodeBase32(strRet, strRet.length(), iLen);
  				
          String strServerResult = null;
          // The reply uses the same framing as the request. Items are split on ';' and each item
          // on its first '=' only, so a value may itself contain '='. An item with no '=' gets an
          // empty value, and unknown keys are ignored.
          String[] strProfile = strRet.split("\\;");
          for (String strItem : strProfile) {
          	String[] strKeyValue = strItem.split("=", 2);
          	String strKey = "";
          	String strValue = "";
          	
          	if (strKeyValue.length > 0) {
          		strKey = strKeyValue[0];
          		if (strKeyValue.length > 1) {
          			strValue = strKeyValue[1];
          		}
          	}
          	
          	if (strKey.equals("ret")) {
          		strServerResult = strValue;
          		
          	} else if (strKey.equals("sec")) {
          		setRepeatInterval(strValue);
          		
        		} else if (strKey.equals("uid")) {
        			m_strUID = strValue;
        			
        		} else if (strKey.equals("level")) {
        			// level is read as six digits. calcUserLevel throws on shorter or non-numeric
        			// text, and the outer catch turns that into result 2.
        			String strDisplayLevel = calcUserLevel(strValue);
          		setUserLevel(strDisplayLevel);
          		
        		} else if (strKey.equals("name")) {
          		setDisplayName(strValue);
          		
        		} else if (strKey.equals("face")) {
          		setFaceUrl(strValue);
          		
        		} else if (strKey.equals("opt")) {
          		setLevelOpt(strValue);
          		
        		} else if (strKey.equals("day")) {
          		setVipDay(strValue);
          		
        		} else if (strKey.equals("ipad")) {
          		setVipGift(strValue);
        		}
        		else if (strKey.equals("ff_dou")) {
        			setM_strFFDou(strValue);
          		
        		}
        		else if (strKey.equals("nick_name")) {
        			setM_strNickName(strValue);
          		
        		}
       		
          }

          // 登录返回0或者1都算成功
          try {
            // A reply with no ret item leaves strServerResult null, and parseInt(null) throws
            // NumberFormatException, so that case also gives 2. Profile fields parsed above are
            // kept even when the result is a failure.
            iRet = Integer.parseInt(strServerResult);
            switch (iRet) {
	            case LOGIN_SUCC:
	            case LOGIN_SUCC_DOMAIN:
	          	  setLogin(true);
	            	break;
            
	            case LOGIN_ERR_NOUSER:
	            case LOGIN_ERR_PASS:
	            case LOGIN_ERR_DOUBLE:
	            case LOGIN_ERR_IP:
	            case LOGIN_ERR_ULOCK:
	            case LOGIN_ERR_INNER:
	            	setLogin(false);
	            	Log.v("verify", "登录异常" + strServerResult);
	            	break;
	            
	            default:
	            	iRet = LOGIN_ERR_GENERIC;
	            	setLogin(false);
	            	break;
            }
            
          } catch (NumberFormatException e) {
          	e.toString();
          	// 无法解析返回结果
          	iRet = 2;
          }
          
  			} else {
  				// 网络请求失败
  				iRet = 2;
  			}
  			
  		} catch (Exception e) {
  			Log.v("verify", "登录post请求异常信息:" + e.getMessage());
        e.printStackTrace();
  			// Exceptions from building the entity, the transport, reading the body or parsing the
  			// level all end here, and the login state is left unchanged.
  			iRet = 2;
  		} finally {
  			// A new client is made for each call. Shutting down its connection manager here
  			// releases its connections on every path, including the return for an empty body
  			// inside the try.
  			client.getConnectionManager().shutdown();
  		}
		
		return iRet;
	}
	
	/**
	 * 执行注销操作
	 */
	public void Logout() {
		// The local state is cleared first, so isLogin returns false even if the check below stops
		// the request or the post fails.
		setLogin(false);
		
	  // 参数检查
		String strPrivateKey = EncodePrivateKey(m_strUserName, m_strPassMD5, m_strCID);
		// The key is recomputed from the stored credentials and compared with the stored key. If
		// Login never stored them, the fields are null, EncodePrivateKey returns null, and Logout
		// stops here.
		if (strPrivateKey == null || !strPrivateKey.equals(m_strPrivateKey)) {
			Log.d("verify", "注销开始私有key和开始登录私有key不相同");
			return;
		}

		// Unlike Login, this message carries the uid from the last reply and has no device key or
		// isplaying flag.
		String strSendToServer = String.format("uid=%s;name=%s;pwd=%s;cid=%s;crc=%s",
				m_strUID,
				m_strEncUserName,
				m_strPassMD5,
				m_strCID,
				m_strPrivateKey);
		
		int iLen = EncodeLengthBase32(strSendToServer.length());
		String strSendToServerEnc = EncodeBase32(strSendToServer.getBytes(), strSendToServer.length(), iLen);

		HttpPost request =new HttpPost(siteLogout);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("",strSendToServerEnc));
        DefaultHttpClient client = new DefaultHttpClient();
        try { 
  			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
  			HttpResponse response = client.execute(request); 
  			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
  				// The body is read and discarded. Errors are only printed, so the caller gets no
  				// result.
  				EntityUtils.toString(response.getEntity());
  			}
  			
  		} catch (Exception e) {
        e.printStackTrace();
  		} finally {
  			client.getConnectionManager().shutdown();
  		}
	}
	
	/**
	 * Base32 解码用的数据
	 */
	static final int BASE32_LOOKUP_MAX = 43;
	static final String base32Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
	static final byte[][] base32Lookup = {
		//  字符, 对应值（索引 = 字符码 - 48）
		{'0', (byte) 0xff},  // Invalid
		{'1', (byte) 0xff},  // Invalid
		{'2', (byte) 0x1a},
		{'3', (byte) 0x1b},
		{'4', (byte) 0x1c},
		{'5', (byte) 0x1d},
		{'6', (byte) 0x1e},
		{'7', (byte) 0x1f},
		{'8', (byte) 0xff},  // Invalid
		{'9', (byte) 0xff},  // Invalid
		{':', (byte) 0xff},  // Invalid
		{';', (byte) 0xff},  // Invalid
		{'<', (byte) 0xff},  // Invalid
		{'=', (byte) 0xff},  // Invalid
		{'>', (byte) 0xff},  // Invalid
		{'?', (byte) 0xff},  // Invalid
		{'@', (byte) 0xff},  // Invalid
		{'A', (byte) 0x00},
		{'B', (byte) 0x01},
		{'C', (byte) 0x02},
		{'D', (byte) 0x03},
		{'E', (byte) 0x04},
		{'F', (byte) 0x05},
		{'G', (byte) 0x06},
		{'H', (byte) 0x07},
		{'I', (byte) 0x08},
		{'J', (byte) 0x09},
		{'K', (byte) 0x0a},
		{'L', (byte) 0x0b},
		{'M', (byte) 0x0c},
		{'N', (byte) 0x0d},
		{'O', (byte) 0x0e},
		{'P', (byte) 0x0f},
		{'Q', (byte) 0x10},
		{'R', (byte) 0x11},
		{'S', (byte) 0x12},
		{'T', (byte) 0x13},
		{'U', (byte) 0x14},
		{'V', (byte) 0x15},
		{'W', (byte) 0x16},
		{'X', (byte) 0x17},
		{'Y', (byte) 0x18},
		{'Z', (byte) 0x19},
	};
	
	/**
	 * 获得Base32解码需要的长度
	 */
	private static int DecodeLengthBase32(int iLen32) {
		// Each Base32 character carries 5 bits, and integer division drops a final partial byte:
		// 13 characters give 65/8 = 8 bytes.
		return (iLen32 * 5) / 8;
	}

	/**
	 * Base32 解码函数
	 */
	private static String DecodeBase32(String szBase32Buffer, int iLen32, int iLen) {
		// The spare byte is needed because the split branch below may OR bits into szBuffer[offset
		// + 1] past the last whole byte. Only the first offset bytes are returned.
		byte[] szBuffer = new byte[iLen + 1];
		int iDataLen = szBase32Buffer.length();
		
		for (int i = 0; i < (iLen + 1); i++) {
			szBuffer[i] = 0;
		}
		
		byte word;
		// idxShift counts how many bits of szBuffer[offset] are already filled, from 0 to 7.
		int idxShift = 0;
		int offset = 0;
		
		for (int i = 0; i < iDataLen; i++) {
			// Upper-casing first means lowercase input is accepted too.
			final int chCode = Character.toUpperCase(szBase32Buffer.charAt(i)) - 48;
			word = (chCode >= 0 && chCode < BASE32_LOOKUP_MAX)
	        ? base32Lookup[chCode][1] : (byte)-1;

	    // If this word is not in the table, ignore it
	    if (word != (byte)-1) {
	      // With more than 3 bits filled, a 5-bit value no longer fits: its top bits finish this
	      // byte and the rest start the next one. Over 8 characters idxShift goes 5, 2, 7, 4, 1,
	      // 6, 3, 0, and 5 bytes are completed.
	      if (idxShift > 3) {
	        idxShift = (idxShift + 5) % 8;
	      	szBuffer[offset] |= word >> idxShift;
	        
	        offset++;
	        szBuffer[offset] |= (char)(word << (8 - idxShift));
	        
	      } else {
	        idxShift = (idxShift + 5) % 8;

	        // When a value exactly fills the byte (3 bits filled plus 5 new), it lands in the low
	        // bits and offset moves on.
	        if (idxShift == 0) {
	          szBuffer[offset] |= word;
	          offset++;
	        } else {
	          szBuffer[offset] |= word << (8 - idxShift);
	        }
	      }
	    }
		}
		
		// Only completed bytes are returned, and the leftover bits of a partial byte are dropped.
		// The bytes become text in the platform default charset.
		return new String(szBuffer, 0, offset);
	}
	
	/**
	 * 将int转为字节数组
	 */
	public static byte[] int2Byte(int intValue) {
		byte[] b = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			// The result is big-endian: 0x01020304 becomes {1, 2, 3, 4}. The & 0xff keeps only the
			// byte selected by the shift.
			b[i] = (byte) (intValue >> (3 - i) * 8 & 0xff);
		}
		
		return b;
	}
	
	/**
	 * 将byte转为字节数组
	 */
	public static byte[] byte2Byte(byte byteValue) {
		byte[] b = new byte[1];
		b[0] = byteValue;
		
		return b;
	}
	

	/**
	 * Percent-escapes text for the login message, working on its GBK bytes. Apart from the
	 * single-quote case handled first, bytes with the high bit set and the listed punctuation
	 * become '%' plus two uppercase hex digits, and all other bytes are copied as characters.
	 * Example: "a b" gives "a%20b". It returns null for null input, and "" if GBK is unavailable,
	 * because iCount then stays 0.
	 */
	public static String Encode(String str) {
		if(str == null)
			return null;
		
		String szTmp = "";
		int iCount = 0;
		byte[] byteStr = null;
		long x;

		try {
			byteStr = str.getBytes("gbk");
			iCount = byteStr.length;

		} catch (UnsupportedEncodingException e) {
			Log.e("verify", "Encode(): " + e);
			e.printStackTrace();
		}

		for (int i = 0; i < iCount; i++) {
			byte c = byteStr[i];
			// x is the unsigned byte value (0 to 255). It is used both for the high-bit test and
			// for the hex digits.
			x = c & 0xff;

			if (c == 0x27) // 单引号按其数值追加
				szTmp += c;
			else if (((0x80 & x) != 0) || (c == '\\') || (c == '/')
					|| (c == ':') || (c == '*') || (c == '?') || (c == '<')
					|| (c == '>') || (c == '%') || (c == '&') || (c == '|')
					|| (c == ' ') || (c == '+') || (c == ';') || (c == '=')
					|| (c == '[') || (c == ']') || (c == '{') || (c == '}')
					|| (c == '^') || (c == '~') || (c == '`') || (c == '@')
					|| (c == '!') || (c == '$') || (c == '\'') || (c == '"')
					|| (c == ',') || (c == '-') || (c == '#') || (c == ')')
					|| (c == '('))
			{
				szTmp = szTmp + '%';
				szTmp = szTmp
						+ toHexString(byte2Byte((byte) x), "");
			} else
				szTmp = szTmp + (char) c;
		}

		return szTmp;
	}
	
	/**
	 * 获得Base32编码需要的长度
	 */
	private static int EncodeLengthBase32(int iLen) {
		// Rounds the bit count up to whole 5-bit characters and adds one spare slot. Example: 3
		// bytes give 24/5 = 4, plus 1 for the remainder, plus 1 spare = 6, of which the encoder
		// writes 5.
		int len = ((iLen * 8) / 5) + (((iLen % 5) != 0) ? 1 : 0);
		return len + 1;
	}

	/**
	 * Base32 编码
	 */
	private static String EncodeBase32(byte[] szBuffer, int iLen, int iLen32) {
		byte[] szTmp = new byte[iLen32];
		for (int i = 0; i < iLen32; i++) {
			szTmp[i] = 0;
		}
		
		// idxShift counts the bits of szBuffer[i] already emitted, from 0 to 7. Each pass of the
		// loop writes exactly one character at offset.
		int idxShift = 0;
		int offset = 0;
		short word;
		
		// i 只在一个输入字节用完时前移
		for (int i = 0; i < iLen; ) {
			word = (short) szBuffer[i];

			// With more than 3 bits used, fewer than 5 remain. The low bits of this byte are
			// shifted up and topped with the high bits of the next byte, or padded with zeros at
			// the end of the input. Example for the single byte 0xFF: the first pass emits 31 (its
			// top 5 bits), and the second emits the low 3 bits shifted left by 2, which is 28.
			if (idxShift > 3) {
				//  remove top bits from current byte which won't fit
				word = (short) (word & (0xff >> idxShift));

				//  determine top bits of next byte & remove them (if it exists)
				idxShift = (idxShift + 5) % 8;
				word = (short) (word << idxShift);

				if (i < (iLen - 1)) {
					word = (short) (word | (byte) (szBuffer[i + 1] >> (8 - idxShift)));
				}

				i++;
			} else {
				word = (short) szBuffer[i];
				// Takes the 5 bits just below the ones already used. For idxShift 0 that is a
				// right shift by 3, and the mask drops everything above.
				word = (short) ((word) >> (8 - (idxShift + 5)));
				word = (short) (word & 0x1f);
				
				idxShift = (idxShift + 5) % 8;
				if (idxShift == 0) {
					i++;
				}
			}

			// word selects one of the 32 characters of base32Chars. No '=' padding is added.
			szTmp[offset] = (byte) base32Chars.charAt(word);
			offset++;
		}
		
		return (new String(szTmp, 0, offset));
	}
	
	/**
	 * 根据用户名，用户密码，终端ID生成用户Private Key
	 */
	private static String EncodePrivateKey(String strUsername, String strUserPassMd5, String strCID) {
		// 简单检查参数是否正确
		if (strUsername == null || strUserPassMd5 == null || strCID == null
			|| strUsername.equals("") || strUserPassMd5.equals("") || strCID.equals("")) {
			// Any null or empty part gives null. Logout relies on this to see that Login never
			// stored its credentials.
			return null;
		}
		
		return calcMd5(strUsername + strUserPassMd5 + strCID);
	}
	
	/**
	 * 计算MD5
	 */
	public static String calcMd5(String s) {
		// Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
		// digits. A null s throws NullPointerException, and a missing MD5 provider becomes a
		// RuntimeException.
		String result = null;
		byte[] hash;

		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");

			algorithm.reset();
			algorithm.update(s.getBytes());
			hash = algorithm.digest();
			result = toHexString(hash, "");

		} catch (NoSuchAlgorithmException e) {
			Log.v("verify", "toMd5(): " + e);
			throw new RuntimeException(e);
		}

		return result;
	}

	/**
	 * 将字节数组转为十六进制字符串
	 */
	private static String toHexString(byte[] bytes, String seperator) {
		StringBuilder hexString = new StringBuilder();
		char[] szTable = new char[] {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		
		for (byte b : bytes) {
			// The & 0xf removes the sign extension of negative bytes, so (byte)0xAB gives "AB"
			// instead of a negative table index.
			hexString.append(szTable[((b >> 4) & 0xf)]);
			hexString.append(szTable[((b) & 0xf)]);
		}

		return hexString.toString();
	}
	
	/**
	 * 解析用户等级
	 * @param strLevel 登录返回的等级
	 * @return 计算后的用户等级
	 */
	private static String calcUserLevel(String strLevel) {
		String strUserLevel = "";
		
		// 简单检查参数是否正确
		if (strLevel == null || strLevel.equals("")) {
			return strUserLevel;
		}
		
		// 获得太阳等级
		String strSun = strLevel.substring(0, 2);
		int iSun = Integer.parseInt(strSun);
		
		// 获得月亮等级
		String strMoon = strLevel.substring(2, 4);
		int iMoon = Integer.parseInt(strMoon);
		
		// 获得星星等级
		String strStar = strLevel.substring(4, 6);
		int iStar = Integer.parseInt(strStar);
		
		int iLevel = iSun * 360 + iMoon * 30 + iStar;
		strUserLevel = Integer.toString(iLevel);
		
		return strUserLevel;
	}
	
	/**
	 * 设置用户登录状态
	 * @param b 传入的设置参数 true=登陆成功 false=登陆失败
	 */
	private void setLogin(boolean b) {
		bLogin = b;
	}
	
	/**
	 * 用户是否登陆成功
	 * @return 登陆状态
	 */
	public boolean isLogin() {
		return bLogin;
	}
	
	/**
	 * 用于设置上报的时间间隔
	 * @param strSecond 传入的上报间隔时间。
	 */
	public void setRepeatInterval(String strSecond) {
		// Stores the sec value from the reply as text. Nothing here parses it.
		m_strSecond = strSecond;
	}
	
	/**
	 * 获取上报间隔时间
	 * @return
	 */
	public String getRepeatInterval() {
		return m_strSecond;
	}
	
	/**
	 * 设置用户等级
	 * @param strLevel 传入的用户等级。
	 */
	public void setUserLevel(String strLevel) {
		m_strLevel = strLevel;
	}
	
	/**
	 * 获取用户等级
	 * @return
	 */
	public String getUserLevel() {
		return m_strLevel;
	}
	
	/**
	 * 设置用户名称
	 * @param strDisplayName 传入的用户名称。
	 */
	public void setDisplayName(String strDisplayName) {
		m_strDisplayName = strDisplayName;
	}
	
	/**
	 * 获得用户名称
	 * @return
	 */
	public String getDisplayName() {
		return m_strDisplayName;
	}
	
	/**
	 * 设置用户头像地址
	 * @param strFace 传入的用户头像地址
	 */
	public void setFaceUrl(String strFace) {
		m_strFace = strFace;
	}
	
	/**
	 * 获得用户头像地址
	 * @return 用户头像地址
	 */
	public String getFaceUrl() {
		return m_strFace;
	}
	
	/**
	 * 设置操作
	 * @param strOpt 操作的值
	 */
	public void setLevelOpt(String strOpt) {
		m_strOpt = strOpt;
	}
	
	/**
	 * 获得操作
	 * @return 操作的值
	 */
	public String getLevelOpt() {
		return m_strOpt;
	}
	
	
	/**
	 * 
	 * @param strDay 用户赠送时间
	 */
	public void setVipDay(String strDay) {
		m_strDay = strDay;
	}
	
	/**
	 * 获取用户赠送时间
	 * @return 时间 字符串类型
	 */
	public String getVipDay() {
		return m_strDay;
	}
	
	/**
	 * 设置用户ipad赠送权限
	 * @param strGift 用户赠送ipad权限
	 */
	public void setVipGift(String strGift) {
		m_vipGift = strGift;
	}
	
	public String getVipGift() {
		return m_vipGift;
	}

	public String getM_strFFDou() {
		return m_strFFDou;
	}

	public void setM_strFFDou(String m_strFFDou) {
		// Together with the nick-name setter below, this is filled from the ff_dou and nick_name
		// reply keys during Login.
		this.m_strFFDou = m_strFFDou;
	}

	public String getM_strNickName() {
		return m_strNickName;
	}

	public void setM_strNickName(String m_strNickName) {
		this.m_strNickName = m_strNickName;
	}

	
}
