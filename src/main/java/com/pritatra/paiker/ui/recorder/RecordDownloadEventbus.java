/*
 * Event posted on EventBus carrying a type code, a clip position and, from the three-argument
 * constructor only, a URL; otherwise url stays null.
 */
package com.pritatra.paiker.ui.recorder;

public class RecordDownloadEventbus 
{
	public int pos;
	public int type;
	public String url;
	public RecordDownloadEventbus(int type,int pos){
		this.pos = pos;
		this.type = type;
	}		
	public RecordDownloadEventbus(int type,int pos,String url){
		this.pos = pos;
		this.type = type;
		this.url=url;
	}	
}
