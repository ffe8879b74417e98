/*
 * Reads bundled reading material under org/vv/read/ on the class path. getCatelog lists the
 * entries in index.xml as maps with "name" and "file" keys, while readLines and read return a text
 * resource as a list of lines or as one string. Both text readers decode UTF-8 and pass each line
 * through ChineseCode.toLong unless ChineseCode.isCN() returns true.
 */
package org.vv.business;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReaderUtils{
    /**
     * Each "node" element at any depth becomes one map in document order; a missing attribute is
     * stored as "" because getAttribute returns an empty string.
     */
    public static List<Map<String,String>> getCatelog(){
        List<Map<String,String>> list=new ArrayList<>();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document dom = null;
        try{
            DocumentBuilder builder= factory.newDocumentBuilder();
            dom= builder.parse(ReaderUtils.class.getClassLoader()
                    .getResourceAsStream("org/vv/read/index.xml"));
        } catch (ParserConfigurationException | IOException | SAXException e) {
            e.printStackTrace();
        }
        Element root=dom.getDocumentElement();
        NodeList node=root.getElementsByTagName("node");
        int length=node.getLength();
        for(int i=0;i<length;i++){
            Element ele=(Element)node.item(i);
            Map<String,String> cat=new HashMap<>();
            cat.put("name",ele.getAttribute("name"));
            cat.put("file",ele.getAttribute("file"));
            list.add(cat);
        }
        return list;
    }
    /**
     * Lines are returned without their terminators. If an IOException occurs partway through, the
     * lines read before it are still returned.
     */
    public static List<String> readLines(String url){
        List<String> lines=new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader
                    (new InputStreamReader(ReaderUtils.class.getClassLoader()
                    .getResourceAsStream("org/vv/read/"+url),
                            StandardCharsets.UTF_8));
            String line;
            while ((line = bufferedReader.readLine()) != null){
                if(ChineseCode.isCN()){
                    lines.add(line);
                }
                else{
                    lines.add(ChineseCode.toLong(line));
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (bufferedReader!= null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    }
            }
        }
        return lines;
    }
    /**
     * Each line is followed by "\n" and readLine strips "\r\n" as well as "\n", so "a\r\nb" comes
     * back as "a\nb\n". A non-empty result always ends in a newline.
     */
    public static String read(String url){
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader
                    (new InputStreamReader(ReaderUtils.class.getClassLoader()
                    .getResourceAsStream("org/vv/read/"+url),
                            StandardCharsets.UTF_8));
            String line;
            while ((line = bufferedReader.readLine()) != null){
                if(ChineseCode.isCN()){
                    stringBuilder.append(line).append("\n");
                }
                else{
                    stringBuilder.append(ChineseCode.toLong(line)).append("\n");
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (bufferedReader!= null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  stringBuilder.toString();
    }
}
