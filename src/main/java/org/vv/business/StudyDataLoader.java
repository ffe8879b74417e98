/*
 * Loads quiz entries from the classpath XML resource org/vv/data/sanguo.xml, parsed with DOM. Each
 * node element becomes a Study built from its id, title and answer attributes and the text of its
 * option descendants, kept in document order. When ChineseCode.isCN() is true, title, answer and
 * each option pass through ChineseCode.toSimple first, while id is never converted.
 */
package org.vv.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.vo.Study;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StudyDataLoader {
  
  public static List<Study> read() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    Document document = null;
    try {
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse(StudyDataLoader.class.getClassLoader().getResourceAsStream("org/vv/data/sanguo.xml"));
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    // Parse failures are printed and swallowed above, so callers get null instead of an empty
    // list.
    if (document == null) {
      return null;
    }
    
    List<Study> studys = new ArrayList<Study>();
    
    Element root = document.getDocumentElement();
    // getElementsByTagName matches node elements at any depth below the root, in document order.
    NodeList nodes = root.getElementsByTagName("node");
    int nodecnt = nodes.getLength();
    
    // The two branches differ only in the toSimple conversion of title, answer and options.
    if (ChineseCode.isCN()) {
      for (int i = 0; i < nodecnt; i++) {
        Element node = (Element)nodes.item(i);

        String ans = ChineseCode.toSimple(node.getAttribute("answer"));
        String title = ChineseCode.toSimple(node.getAttribute("title"));
        String id = node.getAttribute("id");
      
        NodeList optionNodes = node.getElementsByTagName("option");
        int optionNodeCount = optionNodes.getLength();
        String[] options = new String[optionNodeCount];
        for (int j = 0; j < optionNodeCount; j++) {
          options[j] = ChineseCode.toSimple(optionNodes.item(j).getTextContent());
        }
        
        Study s = new Study(id, title, ans, options);
        studys.add(s);
      }
    } else {
      for (int i = 0; i < nodecnt; i++) {
        Element node = (Element)nodes.item(i);

        // getAttribute yields an empty string for a missing attribute, so absent fields reach
        // Study as empty text, not null.
        String ans = node.getAttribute("answer");
        String title = node.getAttribute("title");
        String id = node.getAttribute("id");
        
        NodeList optionNodes = node.getElementsByTagName("option");
        int optionNodeCount = optionNodes.getLength();
        String[] options = new String[optionNodeCount];
        for (int j = 0; j < optionNodeCount; j++) {
          options[j] = optionNodes.item(j).getTextContent();
        }
        
        Study s = new Study(id, title, ans, options);
        studys.add(s);
      }
    }
    
    return studys;
  }

}
