/*
 * Stores puzzle layouts as XML and loads them back as Game objects. Each layout is a "step"
 * element under the root, with attributes for id, name, thumbnail, move count and comma-joined
 * move codes, and one "piece" child per piece. save appends one layout to a file and rewrites it,
 * removeCustomGame deletes one layout by id and rewrites the file, and readCustom and read turn a
 * file or the bundled resource org/vv/data/map0.xml into Games. save removes "_v" from image
 * names, and both readers add it back for pieces one cell wide and two cells high, so each stored
 * name covers both orientations.
 */
package org.vv.business;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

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

import org.vv.vo.Game;
import org.vv.vo.Piece;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MapLoader {
    /**
     * Returns false if the file cannot be parsed or written, and true after the whole file has
     * been rewritten. No id is checked, so saving the same game twice leaves two step elements
     * with that id.
     */
    public static boolean save(Game game,File file){
        Document dom = null;
        Element root=null;
        try {
            // An existing file is parsed so that the new layout is added after the ones already
            // stored; otherwise a fresh document with a "root" element is built.
            if(file.exists()){
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder db =factory.newDocumentBuilder();
                dom=db.parse(file);
                root=dom.getDocumentElement();
            }
            else{
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = factory.newDocumentBuilder();
                dom = db.newDocument();
                root=dom.createElement("root");
                dom .appendChild(root);
            }
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        }

        Element stepElement=dom.createElement("step");
        stepElement.setAttribute("id",game.getId());
        stepElement.setAttribute("name", game.getName());
        stepElement.setAttribute("thumbImgName", game.getThumbImgName());
        stepElement.setAttribute("stepCount", String.valueOf(game.getStepCount()));
        // Joins the move codes with commas and no trailing comma, so {3,1,4,2} becomes "3,1,4,2".
        // An empty array gives "", which both readers treat as having no codes.
        StringBuilder step= new StringBuilder();
        for(int i=0;i<game.getSteps().length;i++){
            if(step.length()!=0){
                step.append(",");
                step.append(game.getSteps()[i]);
            }
            else{
                step.append(game.getSteps()[i]);
            }
        }
        stepElement.setAttribute("step", step.toString());
        for(Piece p:game.getPieces()) {
            Element e=dom.createElement("piece");
            e.setAttribute("x",p.areaX+"");
            e.setAttribute("y",p.areaY+"");
            e.setAttribute("w",p.areaW+"");
            e.setAttribute("h",p.areaH+"");
            e.setAttribute("name",p.name+"");
            e.setAttribute("type",p.type+"");
            // Every "_v" in the name is removed, so "abc_v" is stored as "abc"; the readers decide
            // from the piece's width and height whether to add the suffix again.
            if(p.img.indexOf("_v")!=-1){
                e.setAttribute("img",p.img.replace("_v","")+"");
            }
            else{
                e.setAttribute("img",p.img+"");
            }
            e.setAttribute("offsetX",p.offsetX+"");
            e.setAttribute("offsetY",p.offsetY+"");
            e.setAttribute("who",p.who+"");
            stepElement.appendChild(e);
        }
        // The new layout is appended last, and the readers return layouts in document order, so it
        // also comes last in their lists.
        root.appendChild(stepElement);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The transform writes the whole document over the file, keeping earlier layouts
            // because they were parsed into the same DOM.
            transformer.transform(new DOMSource(dom), new StreamResult(file));
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (TransformerException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
    /**
     * A missing file or a failed parse gives an empty list instead of an exception. Each step
     * becomes a Game whose last constructor argument is true; read builds the same Games from the
     * bundled resource with false.
     */
    public static LinkedList<Game> readCustom(File file){
        LinkedList<Game> list=new LinkedList<>();
        if(!file.exists()){
            return list;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder db = null;
        Document dom = null;
        try {
            db = factory.newDocumentBuilder();
            dom = db.parse(file);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The parse exceptions above are only printed, leaving dom null, so this check is what
        // turns a broken file into an empty result.
        if (dom==null){
            return list;
        }
        Element root = dom.getDocumentElement();
        //获得所有 step 节点
        NodeList aStep = root.getElementsByTagName("step");
        int stepLength = aStep.getLength();
        for (int i = 0; i < stepLength; i++) {
            //遍历step
            Element elementStep= (Element) aStep.item(i);

            String id=elementStep.getAttribute("id");
            String name=elementStep.getAttribute("name");
            if(ChineseCode.isCN()){
                name=ChineseCode.toSimple(name);
            }
            // getAttribute returns "" for a missing attribute, so a step or piece without one of
            // the numeric attributes makes Integer.parseInt throw NumberFormatException out of
            // this method.
            int stepCount=Integer.parseInt(elementStep.getAttribute("stepCount"));
            int[] stepCodes = null;
            // A missing or empty "step" attribute leaves stepCodes null, and the stored stepCount
            // is then kept.
            if(!elementStep.getAttribute("step").equals("")){
                String steps = elementStep.getAttribute("step");
                String[] stepTokens = steps.split(",");
                stepCodes= new int[stepTokens.length];
                for(int k=0;k<stepTokens.length;k++){
                    stepCodes[k]=Integer.parseInt(stepTokens[k]);
                }
            }
            // When codes are present they override the stored count at two codes per move: 8 codes
            // give 4, and 7 give 3 through integer division.
            if(stepCodes!=null&&stepCodes.length>0){
                stepCount=stepCodes.length/2;
            }
            String thumbImgName=elementStep.getAttribute("thumbImgName");
            //在 step节点下面的 所有piece 节点
            NodeList aPiece = elementStep.getElementsByTagName("piece");
            int pieceLength = aPiece.getLength();
            Piece[] pieces=new Piece[pieceLength];
            for (int j = 0; j < pieceLength; j++) {
                Element elementPiece=(Element)aPiece.item(j);
                pieces[j]=new Piece();
                pieces[j].who=Integer.parseInt(elementPiece.getAttribute("who"));
                pieces[j].areaX=Integer.parseInt(elementPiece.getAttribute("x"));
                pieces[j].areaY=Integer.parseInt(elementPiece.getAttribute("y"));
                pieces[j].areaW=Integer.parseInt(elementPiece.getAttribute("w"));
                pieces[j].areaH=Integer.parseInt(elementPiece.getAttribute("h"));
                pieces[j].name=elementPiece.getAttribute("name");
                if(ChineseCode.isCN()){
                    pieces[j].name=ChineseCode.toSimple(pieces[j].name);
                }
                pieces[j].type=Integer.parseInt(elementPiece.getAttribute("type"));
                // A piece 1 high and 2 wide, or of any other shape except 2 high and 1 wide, uses
                // the stored name as is; only the 1-wide, 2-high case gets "_v" appended, undoing
                // what save removed.
                if(pieces[j].areaH==1&&pieces[j].areaW==2)
                    pieces[j].img=elementPiece.getAttribute("img");
                else if(pieces[j].areaH==2&&pieces[j].areaW==1){
                    pieces[j].img=elementPiece.getAttribute("img")+"_v";
                }
                else{
                    pieces[j].img=elementPiece.getAttribute("img");
                }
                pieces[j].offsetX=Integer.parseInt(elementPiece.getAttribute("offsetX"));
                pieces[j].offsetY=Integer.parseInt(elementPiece.getAttribute("offsetY"));
            }
            // true marks the Game as coming from a custom file, in contrast to the false that read
            // passes.
            Game game=new Game(id,name,pieces,thumbImgName,stepCount,stepCodes,true);
            list.add(game);
        }
        return list;
    }
    /**
     * Parses the same step and piece format as readCustom, but from a resource on the class path,
     * and passes false to each Game.
     */
    public static LinkedList<Game> read(){
        LinkedList<Game> list=new LinkedList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder db = null;
        Document dom = null;
        try {
            db = factory.newDocumentBuilder();
            // The path is resolved from the class path root through the class loader, not from the
            // file system.
            dom = db.parse(MapLoader.class.getClassLoader()
                    .getResourceAsStream("org/vv/data/map0.xml"));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Element root = dom.getDocumentElement();
        //获得所有 step 节点
        NodeList aStep = root.getElementsByTagName("step");
        int stepLength = aStep.getLength();
        for (int i = 0; i < stepLength; i++) {
            //遍历step
            Element elementStep= (Element) aStep.item(i);

            String id=elementStep.getAttribute("id");
            String name=elementStep.getAttribute("name");
            if(ChineseCode.isCN()){
                name=ChineseCode.toSimple(name);
            }
            int stepCount=Integer.parseInt(elementStep.getAttribute("stepCount"));
            int[] stepCodes = null;
            if(!elementStep.getAttribute("step").equals("")){
                String steps = elementStep.getAttribute("step");
                String[] stepTokens = steps.split(",");
                stepCodes= new int[stepTokens.length];
                for(int k=0;k<stepTokens.length;k++){
                    stepCodes[k]=Integer.parseInt(stepTokens[k]);
                }
            }
            // As in readCustom, a non-empty code list replaces the stored count with half its
            // length.
            if(stepCodes!=null&&stepCodes.length>0){
                stepCount=stepCodes.length/2;
            }
            String thumbImgName=elementStep.getAttribute("thumbImgName");
            //在 step节点下面的 所有piece 节点
            NodeList aPiece = elementStep.getElementsByTagName("piece");
            int pieceLength = aPiece.getLength();
            Piece[] pieces=new Piece[pieceLength];
            for (int j = 0; j < pieceLength; j++) {
                Element elementPiece=(Element)aPiece.item(j);
                pieces[j]=new Piece();
                pieces[j].who=Integer.parseInt(elementPiece.getAttribute("who"));
                pieces[j].areaX=Integer.parseInt(elementPiece.getAttribute("x"));
                pieces[j].areaY=Integer.parseInt(elementPiece.getAttribute("y"));
                pieces[j].areaW=Integer.parseInt(elementPiece.getAttribute("w"));
                pieces[j].areaH=Integer.parseInt(elementPiece.getAttribute("h"));
                pieces[j].name=elementPiece.getAttribute("name");
                if(ChineseCode.isCN()){
                    pieces[j].name=ChineseCode.toSimple(pieces[j].name);
                }
                pieces[j].type=Integer.parseInt(elementPiece.getAttribute("type"));
                if(pieces[j].areaH==1&&pieces[j].areaW==2)
                    pieces[j].img=elementPiece.getAttribute("img");
                else if(pieces[j].areaH==2&&pieces[j].areaW==1){
                    pieces[j].img=elementPiece.getAttribute("img")+"_v";
                }
                else{
                    pieces[j].img=elementPiece.getAttribute("img");
                }
                pieces[j].offsetX=Integer.parseInt(elementPiece.getAttribute("offsetX"));
                pieces[j].offsetY=Integer.parseInt(elementPiece.getAttribute("offsetY"));
            }
            // false marks these Games as coming from the bundled resource rather than from a
            // custom file.
            Game game=new Game(id,name,pieces,thumbImgName,stepCount,stepCodes,false);
            list.add(game);
        }
        return list;
    }
    /**
     * Returns without writing if the file cannot be parsed. Otherwise the file is rewritten even
     * when no step has the id, and write errors are only printed, so the caller cannot tell
     * whether anything was removed.
     */
    public static void removeCustomGame(File file,String id){
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder db = null;
        Document dom = null;
        try {
            db = factory.newDocumentBuilder();
            dom = db.parse(file);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(dom==null){
            return;
        }
        Element root = dom.getDocumentElement();
        NodeList aStep = root.getElementsByTagName("step");
        int stepLength = aStep.getLength();
        // The NodeList from getElementsByTagName is live, so removing a node shifts the items that
        // follow it; stopping after the first match avoids iterating over the changed list.
        for(int i=0;i<stepLength;i++){
            Element elementStep= (Element) aStep.item(i);
            if(elementStep.getAttribute("id").equals(id)){
                // removeChild needs the step to be a direct child of the root, which is how save
                // places it.
                root.removeChild(elementStep);
                break;
            }
        }
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(dom), new StreamResult(file));
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }
}
