/*
 * Escapes text for a semicolon-delimited format and reverses it. addEscapeChar turns CRLF into a
 * literal \r\n and puts a backslash before each backslash and semicolon. removeEscapeChar drops
 * those backslashes and restores CRLF.
 */
package com.welriro.videocloud.storage;

public class EscapeSequenceHandler 
{
	public static String addEscapeChar(String data)
    {
    	String newData = data;
    	String[] chars = {"\\",";"};
    	int index = -1;
    	
    	newData = newData.replaceAll("\r\n", "\\\\r\\\\n");
    	
    	try
    	{
	    	for(int i = 0; i < chars.length; i++)
	    	{
	    		while((index = newData.indexOf(chars[i], index+1)) != -1)
		    	{
	    			String start = newData.substring(0, index);
	    			String end = newData.substring(index);
	    			
	    			newData = start + "\\" + end;
	    			// Skips past the inserted backslash so the search resumes after the original
	    			// character; without this, the same backslash would be found and escaped
	    			// forever.
	    			index++;
		    	}
	    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}    	
    	
    	return newData;   
    }
    
    public static String removeEscapeChar(String data)
    {
    	String newData = data;
    	String[] chars = {"\\\\","\\;", "\\\""};
    	
    	int index = -1;
    	try
    	{	    	
	    	while((index = newData.indexOf("\\", index+1)) != -1)
	    	{
	    		for(int i = 0; i < chars.length; i++)
		    	{
	    			// Only the backslash is dropped, and the next search starts after the kept
	    			// character, so "\\\\" becomes "\\" and "\\;" becomes ";". A backslash before
	    			// any other character stays.
	    			if(newData.startsWith(chars[i], index))
	    			{
	    				String start = newData.substring(0, index);
	    				String end = newData.substring(index+1);
	    				
	    				newData = start + end;
	    				break;
	    			}
		    	}
	    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}    	
    	
    	newData = newData.replaceAll("\\\\r\\\\n", "\r\n");
    	
    	return newData;
    }
}
