/*
 * Serializable record for one file attached to a fact, the element type of FactInfo's fileList;
 * every field, including size, length and status, is held as a string with plain accessors.
 */
package com.pritatra.paiker.data.entity.fact;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and adding or
 * renaming fields breaks reading instances serialized before.
 */
public class FactFileInfo implements Serializable
{
	private String	ACSKEY;
	private String	FACTID;
	private String	USERID;
	/**
	 * Kept as text, so callers must parse it before any arithmetic; a null or non-numeric value
	 * reaches them unchanged.
	 */
	private String	FILESIZE;
	private String	FILEEXT;
	private String	FILENAME;
	private String	FILESITE;
	private String	FILETITLE;
	private String	FILETYPE;
	private String	FILELENGTH;
	/**
	 * STATUS is a string, so compare it with equals, not as a number.
	 */
	private String	STATUS;
	private String	ADDDATE;

	public String getACSKEY()
	{
		return ACSKEY;
	}

	public void setACSKEY(String aCSKEY)
	{
		ACSKEY = aCSKEY;
	}

	public String getFACTID()
	{
		return FACTID;
	}

	public void setFACTID(String fACTID)
	{
		FACTID = fACTID;
	}

	public String getUSERID()
	{
		return USERID;
	}

	public void setUSERID(String uSERID)
	{
		USERID = uSERID;
	}

	public String getFILESIZE()
	{
		return FILESIZE;
	}

	public void setFILESIZE(String fILESIZE)
	{
		FILESIZE = fILESIZE;
	}

	public String getFILEEXT()
	{
		return FILEEXT;
	}

	public void setFILEEXT(String fILEEXT)
	{
		FILEEXT = fILEEXT;
	}

	public String getFILENAME()
	{
		return FILENAME;
	}

	public void setFILENAME(String fILENAME)
	{
		FILENAME = fILENAME;
	}

	public String getFILESITE()
	{
		return FILESITE;
	}

	public void setFILESITE(String fILESITE)
	{
		FILESITE = fILESITE;
	}

	public String getFILETITLE()
	{
		return FILETITLE;
	}

	public void setFILETITLE(String fILETITLE)
	{
		FILETITLE = fILETITLE;
	}

	public String getFILETYPE()
	{
		return FILETYPE;
	}

	public void setFILETYPE(String fILETYPE)
	{
		FILETYPE = fILETYPE;
	}

	public String getFILELENGTH()
	{
		return FILELENGTH;
	}

	public void setFILELENGTH(String fILELENGTH)
	{
		FILELENGTH = fILELENGTH;
	}

	public String getSTATUS()
	{
		return STATUS;
	}

	public void setSTATUS(String sTATUS)
	{
		STATUS = sTATUS;
	}

	public String getADDDATE()
	{
		return ADDDATE;
	}

	public void setADDDATE(String aDDDATE)
	{
		ADDDATE = aDDDATE;
	}

}
