/*
 * Saves and loads a game's pieces as an XML file whose root holds one "s" element per Piece, with
 * each field stored as a string attribute. save builds the DOM and writes it with a Transformer.
 * read parses the file back into a Piece array in document order. hasSaveGame reports whether a
 * file exists, parses, and has at least one piece. Parse and write exceptions are printed or
 * swallowed, not thrown.
 */
package org.vv.game.hrd;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.vv.vo.Piece;
import org.vv.vo.Rectangle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SaveGame {

	/**
	 * Returns false for a missing file, a file the parser rejects, or a root with no "s" elements.
	 * Parse errors are swallowed, so each of these simply means there is no save.
	 */
	public static boolean hasSaveGame(File file) {
		if(!file.exists())
			return false;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    Document doc = null;
		try {
			doc = factory.newDocumentBuilder().parse(file);
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		}
	    if(doc == null)
	    	return false;
	    
	    // getElementsByTagName searches all descendants of the root, not only its direct children.
	    NodeList list = doc.getDocumentElement().getElementsByTagName("s");
		
		return list.getLength() > 0;
	}
	
	public static Piece[] read(File file) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    Document doc = null;
		try {
			doc = factory.newDocumentBuilder().parse(file); 
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    NodeList list = doc.getDocumentElement().getElementsByTagName("s");
		
		// The array is sized by the number of "s" elements and filled in document order, so piece
		// i is the i-th element that save wrote.
		Piece[] piece = new Piece[list.getLength()];
		for (int i = 0; i < piece.length; i++) {
			Element e = (Element) list.item(i);
			Piece p = new Piece();
			
			// getAttribute returns an empty string for a missing attribute, and Integer.parseInt
			// then throws NumberFormatException. Every numeric attribute must therefore be
			// present.
			p.areaH = Integer.parseInt(e.getAttribute("areaH"));
			p.areaW = Integer.parseInt(e.getAttribute("areaW"));
			p.areaX = Integer.parseInt(e.getAttribute("areaX"));
			p.areaY = Integer.parseInt(e.getAttribute("areaY"));
			p.img = e.getAttribute("img");
			// parseBoolean returns true only for "true" in any letter case; a missing or different
			// value reads as false.
			p.isBottomCrash = Boolean.parseBoolean(e.getAttribute("isBottomCrash"));
			p.isLeftCrash = Boolean.parseBoolean(e.getAttribute("isLeftCrash"));
			p.isRightCrash = Boolean.parseBoolean(e.getAttribute("isRightCrash"));
			p.isTopCrash = Boolean.parseBoolean(e.getAttribute("isTopCrash"));
			p.name = e.getAttribute("name");
			p.type = Integer.parseInt(e.getAttribute("type"));
			p.offsetX = Integer.parseInt(e.getAttribute("offsetX"));
			p.offsetY = Integer.parseInt(e.getAttribute("offsetY"));
			// A new Rectangle is made for each piece, so no two loaded pieces share one.
			p.rectangle = new Rectangle();
			p.rectangle.x = Integer.parseInt(e.getAttribute("rectangle_x"));
			p.rectangle.y = Integer.parseInt(e.getAttribute("rectangle_y"));
			p.rectangle.width = Integer.parseInt(e.getAttribute("rectangle_w"));
			p.rectangle.height = Integer.parseInt(e.getAttribute("rectangle_h"));
			
			piece[i] = p;
		}
		
		return piece;
	}
	
	public static void save(Piece[] pieces, File file){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		Document doc = db.newDocument();
    	Element root = doc.createElement("root");
    	doc.appendChild(root);
    	Element area;
    	for (Piece piece : pieces) {
    		area = doc.createElement("s");
    		root.appendChild(area);
    		area.setAttribute("areaX", piece.areaX + "");
    		area.setAttribute("areaY", piece.areaY + "");
    		area.setAttribute("areaW", piece.areaW + "");
    		area.setAttribute("areaH", piece.areaH + "");
    		area.setAttribute("name", piece.name);
    		area.setAttribute("type", piece.type + "");
    		// Concatenating with "" turns a null img into the text "null", and read then returns
    		// that string.
    		area.setAttribute("img", piece.img + "");
    		area.setAttribute("offsetX", piece.offsetX + "");
    		area.setAttribute("offsetY", piece.offsetY + "");
    		area.setAttribute("h", piece.areaH + "");
    		area.setAttribute("isBottomCrash", piece.isBottomCrash ? "true" : "false");
    		area.setAttribute("isTopCrash", piece.isTopCrash ? "true" : "false");
    		area.setAttribute("isLeftCrash", piece.isLeftCrash ? "true" : "false");
    		area.setAttribute("isRightCrash", piece.isRightCrash ? "true" : "false");
    		// piece.rectangle must be non-null for every piece passed in.
    		area.setAttribute("rectangle_x", piece.rectangle.x + "");
    		area.setAttribute("rectangle_y", piece.rectangle.y + "");
    		area.setAttribute("rectangle_w", piece.rectangle.width + "");
    		area.setAttribute("rectangle_h", piece.rectangle.height + "");
		}
		
		TransformerFactory tfactory = TransformerFactory.newInstance();
		Transformer tr;
		try {
			tr = tfactory.newTransformer();
			// Output is UTF-8 and indented. The StreamResult writes straight to the given file and
			// replaces what it held.
			tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.transform(new DOMSource(doc), new StreamResult(file));
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
}
