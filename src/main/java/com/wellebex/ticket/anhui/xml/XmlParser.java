/*
 * Loads a three-level hierarchy from an XML asset and flattens it into lookup tables for linked
 * selection lists. parserData opens the asset and runs a SAX parse through XmlParserHandler using
 * the three given element names. It then walks the resulting TopModel, MiddleModel and LowModel
 * tree. The name arrays and maps are fields of this object and are passed by reference to the
 * returned XmlParserData, so calling parserData again on the same instance adds to the tables
 * already returned and overwrites their keys.
 */
package com.wellebex.ticket.anhui.xml;

import android.content.Context;
import android.content.res.AssetManager;

import com.wellebex.ticket.anhui.handler.XmlParserHandler;
import com.wellebex.ticket.anhui.handler.model.LowModel;
import com.wellebex.ticket.anhui.handler.model.MiddleModel;
import com.wellebex.ticket.anhui.handler.model.TopModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class XmlParser {
	
	/** 顶级名称 **/
	private String[] topDatas;
	/**
	 * Maps each top name to its middle names in document order; a later top with the same name
	 * replaces the earlier array.
	 */
	private Map<String, String[]> topDatasMap= new HashMap<String, String[]>();
	/**
	 * Keyed by middle name alone, so equal middle names under different tops share one entry and
	 * the last one parsed wins.
	 */
	private Map<String, String[]> middleDatasMap = new HashMap<String, String[]>();
	/**
	 * Maps each low name to its value across all tops and middles; for a repeated low name the
	 * last value seen is kept.
	 */
	private Map<String, String> lowDatasMap = new HashMap<String, String>();
	private Context context;

	public XmlParser(Context context) {
		this.context = context;
	}
	
	/**
	 * Never throws: any failure while opening or parsing is printed, and the finally block still
	 * stores whatever tables were filled before the return.
	 */
	public XmlParserData parserData(String xml, String top, String middle, String low){
		XmlParserData xmlParserData = new XmlParserData();
		AssetManager asset = context.getAssets();
		InputStream input = null;
		try {
			input = asset.open(xml);
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
           
            XmlParserHandler handler = new XmlParserHandler(top, middle, low);
            parser.parse(input, handler);
            input.close();

            List<TopModel> topList = handler.getDataList();
            
            // Preselects the first entry at each level; if a level is empty, the deeper current
            // fields keep XmlParserData's defaults.
            if (null != topList && !topList.isEmpty()) {
            	xmlParserData.setCurrentTopName(topList.get(0).getName());
            	List<MiddleModel> cityList = topList.get(0).getMiddleList();
            	if (null != cityList && !cityList.isEmpty()) {
            		xmlParserData.setCurrentMiddleName(cityList.get(0).getName());
                	List<LowModel> districtList = cityList.get(0).getLowList();
                	if (null != districtList && !districtList.isEmpty()) {
                		xmlParserData.setCurrentLowName(districtList.get(0).getName());
                		xmlParserData.setCurrentLowValue(districtList.get(0).getValue());
                	}
            	}
            	
			}
            
            // If the handler returned null, this size call throws and the Throwable is caught, so
            // topDatas keeps its previous value, which is null on a first call.
            topDatas = new String[topList.size()];

            for (int i = 0; i < topList.size(); i++) {// 遍历省份
                topDatas[i] = topList.get(i).getName();// 省份的第i个数据
                List<MiddleModel> cityList = topList.get(i).getMiddleList();// 获取第i个省份的全部城市
                String[] cityNames = new String[cityList.size()];// 该省的城市名数组
                for (int j = 0; j < cityList.size(); j++) {// 遍历省份i的所有城市
                    cityNames[j] = cityList.get(j).getName();// 对省份i的第j个城市取名字
                    List<LowModel> districtList = cityList.get(j).getLowList();// 获取i省第j个城市的区县列表
                    String[] distrinctNameArray = new String[districtList.size()];// 对应城市的区县列表名
                    LowModel[] distrinctArray = new LowModel[districtList.size()];// 对应城市的区县实例列表
                    for (int k = 0; k < districtList.size(); k++) {// 遍历城市j的区县
                        LowModel districtModel = new LowModel(districtList.get(k).getName(), districtList.get(k).getValue());
                        lowDatasMap.put(districtList.get(k).getName(), districtList.get(k).getValue());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();// 对区县取名字
                    }
                    // For a top A with middles B (lows x, y) and C (no lows), this puts B to [x,
                    // y] and C to [], and A then maps to [B, C] in topDatasMap.
                    middleDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 市-区县列表存middleDatasMap，省-市列表存topDatasMap
                topDatasMap.put(topList.get(i).getName(), cityNames);
            }
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			xmlParserData.setTopDatas(topDatas);
			xmlParserData.setTopDatasMap(topDatasMap);
			xmlParserData.setMiddleDatasMap(middleDatasMap);
			xmlParserData.setLowDatasMap(lowDatasMap);
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return xmlParserData;
	}
}
