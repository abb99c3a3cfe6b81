/*
 * Maps hardware key presses to three survey actions (save point, previous stake point and next
 * stake point) and forwards them to the one registered ShortcutListener. A lazily created
 * singleton reads the key codes from ShortcutKeyConfig.xml in the project config directory on
 * first access. Each setter then rewrites that file. Settings use small indexes (0 to 5 for the
 * save key, 0 or 1 for navigation) that are translated to Android key codes. onKeyEvent drops
 * presses that come within 200 ms of the last handled one and treats Enter differently depending
 * on the device's machine id.
 */
package com.garnovex.model;

import android.content.Context;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import com.garnovex.map.ProjectManager;
import com.garnovex.register.RegisterClient2;

/**
 * 快捷键管理者
 */
public class ShortcutKeyManager {

    /**
     * volatile lets the double-checked lock in getInstance publish the instance safely; it is
     * assigned only after loadConfig has run.
     */
    private static volatile ShortcutKeyManager instance=null;
    /**
     * Serializes onKeyEvent so that the debounce time and the listener dispatch change together;
     * getInstance locks on the class instead.
     */
    private static final Object lock=new Object();
    /**
     * Set when an Enter key-down is accepted; nothing in this class clears it.
     */
    public boolean enterPressed=false;

    public static ShortcutKeyManager getInstance(){
        if(instance==null){
            synchronized (ShortcutKeyManager.class){
                if(instance==null){
                    ShortcutKeyManager m=new ShortcutKeyManager();
                    m.loadConfig();
                    instance=m;
                }
            }
        }
        return instance;
    }

    //上次按键时间
    long lastKeyTime=0;

    //属性：保存按键
    int savePointKey= KeyEvent.KEYCODE_1;
    //属性：放样上一点、下一点按键
    int stakePrePointMode=KeyEvent.KEYCODE_DPAD_LEFT;
    /**
     * These defaults stay in force when the config file is missing, empty or lacks an element.
     * Despite the "Mode" names, both fields hold key codes.
     */
    int stakeNextPointMode=KeyEvent.KEYCODE_DPAD_RIGHT;
    int enterKey=KeyEvent.KEYCODE_ENTER;

    /**
     * Returns 0 for save (the configured key, or F3 always), 1 for previous, 2 for next and -1 for
     * anything else. Save is checked first, so it wins if two settings share a key code.
     */
    private int keyToAction(int keyCode){
        if(savePointKey==keyCode || KeyEvent.KEYCODE_F3 ==keyCode)
            return 0;
        if(stakePrePointMode==keyCode)
            return 1;
        if(stakeNextPointMode==keyCode)
            return 2;
        return -1;
    }

    private ShortcutListener listener=null;

    /**
     * Errors while parsing quietly keep the default key codes. An element is applied only when it
     * occurs exactly once, and its text must be a decimal key code for Integer.valueOf.
     */
    private void loadConfig(){
        String configDir= ProjectManager.getInstance().getConfigDir();
        DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder=null;
        try {
            documentBuilder=documentBuilderFactory.newDocumentBuilder();
        }
        catch (Exception e){
            return;
        }

        File f=new File(configDir,"ShortcutKeyConfig.xml");
        Document doc=null;
        try {
            // Creates an empty file if none exists; parsing an empty file throws SAXException, so
            // the defaults remain.
            f.createNewFile();
            doc = documentBuilder.parse(f);
        }
        catch (SAXException e){
            e.printStackTrace();
            return;
        }
        catch (IOException e){
            e.printStackTrace();
            return;
        }
        org.w3c.dom.Element root=doc.getDocumentElement();
        NodeList nodeList=root.getElementsByTagName("SavePointKey");
        if(nodeList.getLength()==1){
            Text text=(Text)nodeList.item(0).getFirstChild();
            if(text!=null)
                savePointKey=Integer.valueOf(text.getNodeValue());
        }

        nodeList=root.getElementsByTagName("StakePrePointKey");
        if(nodeList.getLength()==1){
            Text text=(Text)nodeList.item(0).getFirstChild();
            stakePrePointMode=Integer.valueOf(text.getNodeValue());
        }

        nodeList=root.getElementsByTagName("StakeNextPointKey");
        if(nodeList.getLength()==1){
            Text text=(Text)nodeList.item(0).getFirstChild();
            stakeNextPointMode=Integer.valueOf(text.getNodeValue());
        }
    }

    /**
     * Rebuilds the whole document from the three current fields and overwrites the file. Errors
     * are only printed, so the new value still applies in memory.
     */
    private void saveConfig(){
        String configDir=ProjectManager.getInstance().getConfigDir();
        DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder=null;
        try {
            documentBuilder=documentBuilderFactory.newDocumentBuilder();
        }
        catch (Exception e){
            return;
        }

        Document doc=documentBuilder.newDocument();
        org.w3c.dom.Element root=doc.createElement("Config");
        doc.appendChild(root);
        org.w3c.dom.Element e=doc.createElement("SavePointKey");
        root.appendChild(e);
        e.appendChild(doc.createTextNode(String.valueOf(savePointKey)));

        e=doc.createElement("StakePrePointKey");
        root.appendChild(e);
        e.appendChild(doc.createTextNode(String.valueOf(stakePrePointMode)));

        e=doc.createElement("StakeNextPointKey");
        root.appendChild(e);
        e.appendChild(doc.createTextNode(String.valueOf(stakeNextPointMode)));

        Transformer transformer=null;
        FileOutputStream fos=null;
        try {
            transformer=TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT,"yes");
            DOMSource source=new DOMSource(doc);
            fos=new FileOutputStream(configDir+"/ShortcutKeyConfig.xml");
            StreamResult streamResult=new StreamResult(fos);
            transformer.transform(source,streamResult);
        }
        catch(TransformerConfigurationException e1){
            e1.printStackTrace();
        }
        catch(TransformerFactoryConfigurationError e1){
            e1.printStackTrace();
        }
        catch (FileNotFoundException e1){
            e1.printStackTrace();
        }
        catch (TransformerException e1){
            e1.printStackTrace();
        }
        finally {
            if(fos!=null){
                try {
                    fos.close();
                }
                catch (IOException e1){
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Indexes 0 to 5 select the digit keys 1 to 6; any other index leaves the key unchanged but
     * still rewrites the file.
     */
    public void setSavePointKey(int num){
        switch (num){
            case 0:
                savePointKey=KeyEvent.KEYCODE_1;break;
            case 1:
                savePointKey=KeyEvent.KEYCODE_2;break;
            case 2:
                savePointKey=KeyEvent.KEYCODE_3;break;
            case 3:
                savePointKey=KeyEvent.KEYCODE_4;break;
            case 4:
                savePointKey=KeyEvent.KEYCODE_5;break;
            case 5:
                savePointKey=KeyEvent.KEYCODE_6;break;
            default:
                break;
        }
        saveConfig();
    }

    public void setListener(ShortcutListener listener){
        this.listener=listener;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event){
        synchronized (lock){
            // With no listener, every key passes through unconsumed and lastKeyTime is not
            // updated.
            if(listener==null)return false;
            long time = System.currentTimeMillis();
            // An event within 200 ms of the last handled one is dropped and reported as not
            // consumed.
            if(time - lastKeyTime < 200) {
                return false;
            }

            if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()== KeyEvent.ACTION_DOWN) {
                // The timestamp is updated before the check below, so on machine ids that do not
                // start with "A80" the difference is 0. Enter key-down is then consumed with no
                // action.
                lastKeyTime=time;
                enterPressed=true;
                // The manager passes a null Context to this lookup.
                RegisterClient2 rc=RegisterClient2.getInstance((Context) null);
                String str=rc.getMachineId();
                if(str.startsWith("A80")) {
                    listener.onSavePoint();
                    return true;
                }else if(time - lastKeyTime < 800) {
                    return true;
                }
            }else{
                // Any other event, including Enter key-up, restarts the 200 ms window. Keys other
                // than Enter are mapped whatever their action, so a key-down and a key-up at least
                // 200 ms apart each reach the listener.
                lastKeyTime=time;
                if(keyCode==KeyEvent.KEYCODE_ENTER) return false;
                int action=keyToAction(keyCode);
                switch (action){
                    case 0:
                        listener.onSavePoint();break;
                    case 1:
                        listener.onStakePrePoint();break;
                    case 2:
                        listener.onStakeNextPoint();break;
                    default:
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * The reverse of setSavePointKey; any key code outside digits 1 to 6 reports index 0.
     */
    public int getSavePointIndex(){
        switch (savePointKey){
            case KeyEvent.KEYCODE_1:return 0;
            case KeyEvent.KEYCODE_2:return 1;
            case KeyEvent.KEYCODE_3:return 2;
            case KeyEvent.KEYCODE_4:return 3;
            case KeyEvent.KEYCODE_5:return 4;
            case KeyEvent.KEYCODE_6:return 5;
            default:return 0;
        }
    }

    /**
     * Index 1 selects DPAD_UP and every other index selects DPAD_LEFT; the getter below returns 1
     * only for DPAD_UP.
     */
    public void setStakePrePointMode(int index){
        switch(index){
            case 1:stakePrePointMode=KeyEvent.KEYCODE_DPAD_UP;break;
            case 0:
            default:stakePrePointMode=KeyEvent.KEYCODE_DPAD_LEFT;break;
        }
        saveConfig();
    }

    public int getStakePrePointMode(){
        return stakePrePointMode==KeyEvent.KEYCODE_DPAD_UP?1:0;
    }

    /**
     * Index 1 selects DPAD_DOWN and every other index selects DPAD_RIGHT; the getter below returns
     * 1 only for DPAD_DOWN.
     */
    public void setStakeNextPointMode(int index){
        switch(index){
            case 1:stakeNextPointMode=KeyEvent.KEYCODE_DPAD_DOWN;break;
            case 0:
            default:stakeNextPointMode=KeyEvent.KEYCODE_DPAD_RIGHT;break;
        }
        saveConfig();
    }

    public int getStakeNextPointMode(){
        return stakeNextPointMode==KeyEvent.KEYCODE_DPAD_DOWN?1:0;
    }
}
