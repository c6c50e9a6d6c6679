/*
 * Turns the XML list response into Xmllist objects through SAX callbacks. startDocument makes a
 * fresh list, and each xmldata element creates an item. The text of the item's f1 to f12 and icon
 * children passes through the shared buffer into the item's setters, and the item joins the list
 * when xmldata closes. f1 to f3 found outside any xmldata go to this handler's own fields instead,
 * and pages inside an item sets the value getPage returns. Elements are matched by localName;
 * characters fills the buffer and endElement empties it.
 */
package com.example.wyapp;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {    
	
	private List<Xmllist> list;    
	private Xmllist item;   
	/**
	 * True between an xmldata start tag and its end tag; together with mainTitle_flag it decides
	 * whether characters keeps text.
	 */
	private boolean item_flag = false;   
	private boolean f1_flag = false;   
	private boolean f2_flag = false; 
	private boolean f3_flag = false; 
	private boolean f4_flag = false;
	private boolean f5_flag = false;
	private boolean f6_flag = false;
	private boolean f7_flag = false;
	private boolean f8_flag = false;
	private boolean f9_flag = false;
	private boolean f10_flag = false;
	private boolean f11_flag = false;
	private boolean f12_flag = false;
	private boolean icon_flag = false;
	private boolean page_flag = false;
	/**
	 * True inside an f1, f2 or f3 element that lies outside any xmldata.
	 */
	private boolean mainTitle_flag = false;   
	private String f1="";
	private String f2="";
	private String f3="";
	private String f4="";
	private String f5="";
	private String f6="";
	private String f7="";
	private String f8="";
	private String f9="";
	private String f10="";
	private String f11="";
	private String f12="";
	private String icon="";
	private String page="";
	private String cmd="";
		
	/**
	 * One buffer serves every field. It is emptied only when a known field element ends, so
	 * whitespace between fields inside xmldata gathers in it and is removed by the trim on the
	 * next field.
	 */
	private StringBuffer buf = new StringBuffer();    
	
	/**
	 * Null until startDocument runs, then the list of completed items.
	 */
	public List<Xmllist> getParsedData() {    
		return this.list;    
	}
	
	public String getKeyTitle() {    
		return "";    
	}
	
	public String getPage() {    
		return this.page;    
	}
	
	@Override    
	public void startDocument() throws SAXException {    
		// A new list per parse, so reusing the handler leaves lists from earlier parses unchanged.
		this.list = new ArrayList<Xmllist>();    
	}    
	
	@Override    
	public void endDocument() throws SAXException {    
	// Do nothing    
	}
	
	@Override    
	public void startElement(String namespaceURI, String localName, String qName, 
			Attributes atts) throws SAXException {    
		if (localName.equals("threads")) {
			// root element, nothing to do
		}else if (localName.equals("xmldata")){
	 	    // Starts a new item, filled by the field elements that follow.
	 	    item_flag = true;      
			this.item = new Xmllist();   
		}else if (localName.equals("f1")) {    
			// Inside an item, f1 text goes to the item; outside one, it is still collected through
			// mainTitle_flag.
			if (item_flag ){    
				  f1_flag = true;
			}else{
				mainTitle_flag = true;
			}
		}else if (localName.equals("f2")) {    
			if (item_flag ){    
			   f2_flag = true;    
			} else    
			{   mainTitle_flag = true;
		    }
		}else if (localName.equals("f3")) {    
			if (item_flag ){    
			    f3_flag = true;    
			} else    
			{   mainTitle_flag = true;
		    }
		}
		else if (localName.equals("f4")) {
			// From f4 on, elements count only inside an item; outside one, characters does not
			// collect their text and endElement skips them.
			if (item_flag ) {
				f4_flag = true;
			} 
		}else if (localName.equals("f5")) {
			if (item_flag) {
				f5_flag = true;
			} 
		}
		else if (localName.equals("f6")) {
			if (item_flag) {
				f6_flag = true;
			} 
		}
		else if (localName.equals("f7")) {
			if (item_flag) {
				f7_flag = true;
			} 
		}
		else if (localName.equals("f8")) {
			if (item_flag) {
				f8_flag = true;
			} 
		}
		else if (localName.equals("f9")) {
			if (item_flag) {
				f9_flag = true;
			} 
		}
		else if (localName.equals("f10")) {
			if (item_flag) {
				f10_flag = true;
			} 
		}
		else if (localName.equals("f11")) {
			if (item_flag) {
				f11_flag = true;
			} 
		}
		else if (localName.equals("f12")) {
			if (item_flag) {
				f12_flag = true;
			} 
		}
		else if (localName.equals("icon")) {
			if (item_flag) {
				icon_flag = true;
			} 
		}
		else if (localName.equals("pages")) {
			if (item_flag) {
				page_flag = true;
			} 
		}
	}
	
	@Override    
	public void endElement(String namespaceURI, String localName, String qName) 
			throws SAXException { 		
		// The item is added only at its closing tag, so an item cut off by a parse error never
		// reaches the list.
		if (localName.equals("xmldata")) {    
			item_flag = false;    //解析item 完成
			this.list.add(item);    //将这段数据对象添加到list中
		} else if (localName.equals("f1")) {    
			if (item_flag) {    
				item.setf1(buf.toString().trim());    
				// Emptied right after reading, so the next field starts from a clean buffer.
				buf.setLength(0);    
				f1_flag = false;    
			} else {    
				f1 = buf.toString().trim();    
				buf.setLength(0);    
				mainTitle_flag = false;    
			}    
		} else if (localName.equals("f2")) {    
			if (item_flag) {    
				item.setf2(buf.toString().trim());    
				buf.setLength(0);    
				f2_flag = false;    
			} else {    
				f2 = buf.toString().trim();    
				buf.setLength(0);    
				mainTitle_flag = false;    
			}    
		} else if (localName.equals("f3")) {    
			if (item_flag) {    
				item.setf3(buf.toString().trim());    
				buf.setLength(0);    
				f3_flag = false;    
			} else {    
				f3= buf.toString().trim();    
				buf.setLength(0);    
				mainTitle_flag = false;    
			}    
		}else if (localName.equals("f4")) {
			if (item_flag) {
				item.setf4(buf.toString().trim());
				// Besides the item, f4 to f12 and icon are copied into handler fields, which end
				// up holding the last item's values.
				f4 = buf.toString().trim();
				buf.setLength(0);
				f4_flag = false;
		    } 
		 }else if (localName.equals("f5")) {
				if (item_flag) {
				    item.setf5(buf.toString().trim());
				    f5 = buf.toString().trim();
					buf.setLength(0);
					f5_flag = false;
				} 
		}
		else if (localName.equals("f6")) {
			if (item_flag) {
				item.setf6(buf.toString().trim());
				f6 = buf.toString().trim();
				buf.setLength(0);
				f6_flag = false;
			} 
		}
		else if (localName.equals("f7")) {
			if (item_flag) {
				item.setf7(buf.toString().trim());
				f7 = buf.toString().trim();
				buf.setLength(0);
				f7_flag = false;
			} 
		}
		else if (localName.equals("f8")) {
			if (item_flag) {
				item.setf8(buf.toString().trim());
				f8 = buf.toString().trim();
				buf.setLength(0);
				f8_flag = false;
			} 
		}
		else if (localName.equals("f9")) {
			if (item_flag) {
				item.setf9(buf.toString().trim());
				f9 = buf.toString().trim();
				buf.setLength(0);
				f9_flag = false;
			} 
		}
		else if (localName.equals("f10")) {
			if (item_flag) {
				item.setf10(buf.toString().trim());
				f10 = buf.toString().trim();
				buf.setLength(0);
				f10_flag = false;
			} 
		}
		else if (localName.equals("f11")) {
			if (item_flag) {
				item.setf11(buf.toString().trim());
				f11 = buf.toString().trim();
				buf.setLength(0);
				f11_flag = false;
			} 
		}
		else if (localName.equals("f12")) {
			if (item_flag) {
				item.setf12(buf.toString().trim());
				f12 = buf.toString().trim();
				buf.setLength(0);
				f12_flag = false;
			} 
		}
		else if (localName.equals("icon")) {
			if (item_flag) {
				item.seticon(buf.toString().trim());
				icon = buf.toString().trim();
				buf.setLength(0);
				icon_flag = false;
			} 
		}
		else if (localName.equals("pages")) {
			if (item_flag) {
				// pages is kept on the handler rather than the item, so the last pages element
				// read wins.
				page = buf.toString().trim();
				buf.setLength(0);
				page_flag = false;
			} 
		}
			  
	}      
	@Override
	public void characters(char[] ch, int start, int length)    
	{
		// A single element's text may arrive in several calls, hence appending rather than
		// replacing.
		if (item_flag || mainTitle_flag) {    
			buf.append(ch, start, length);  
		}
	}
}
