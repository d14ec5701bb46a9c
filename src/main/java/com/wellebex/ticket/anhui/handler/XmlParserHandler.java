/*
 * Builds a three-level tree from XML with SAX: each top element becomes a TopModel holding
 * MiddleModels, and each of those holds LowModels. The tag names default to top, middle and low
 * unless the constructor supplies others. startElement creates the current model for its level
 * from the attributes. endElement attaches the finished model to the current model one level up,
 * or to dataList for top, so a child must open and close inside its parent. Read getDataList after
 * parsing has finished.
 */
package com.wellebex.ticket.anhui.handler;

import com.wellebex.ticket.anhui.handler.model.LowModel;
import com.wellebex.ticket.anhui.handler.model.MiddleModel;
import com.wellebex.ticket.anhui.handler.model.TopModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {

    private String top = "top";
    private String middle = "middle";
    private String low = "low";
    /**
     * 存储所有解析出的顶层节点
     */
    private List<TopModel> dataList = new ArrayList<TopModel>();
    /**
     * The current model at each level, replaced at every matching start tag and shared with
     * endElement.
     */
    TopModel topModel = new TopModel();
    MiddleModel middleModel = new MiddleModel();
    LowModel lowModel = new LowModel();

    public XmlParserHandler() {

    }

    public XmlParserHandler(String top, String middle, String low) {
        this.top = top;
        this.middle = middle;
        this.low = low;
    }

    /**
     * 获取解析后的数据
     */
    public List<TopModel> getDataList() {
        return dataList;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * 参数1：命名空间
     * 参数2：去掉前缀的标签名
     * 参数3：包含前缀的标签名
     * 参数4：标签属性集合
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equals(top)) {
            topModel = new TopModel();
            // The name comes from the first attribute by position, not by name, so attribute order
            // in the XML matters.
            topModel.setName(attributes.getValue(0));
            topModel.setMiddleList(new ArrayList<MiddleModel>());
        } else if (qName.equals(middle)) {
            middleModel = new MiddleModel();
            middleModel.setName(attributes.getValue(0));
            middleModel.setLowList(new ArrayList<LowModel>());
        } else if (qName.equals(low)) {
            lowModel = new LowModel();
            lowModel.setName(attributes.getValue(0));
            // For low, the first attribute is the name and the second is the value.
            lowModel.setValue(attributes.getValue(1));
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (name.equals(low)) {
            // Attaches the low to whichever middle opened most recently.
            middleModel.getLowList().add(lowModel);
        } else if (name.equals(middle)) {
            topModel.getMiddleList().add(middleModel);
        } else if (name.equals(top)) {
            dataList.add(topModel);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

}
