package com.synenia.jaxr.infomodel;

import com.sun.xml.registry.uddi.infomodel.KeyImpl;
import com.sun.xml.registry.uddi.infomodel.RegistryObjectImpl;

/**
 * [FILE NAME]     :   SyneNiaRegistryObject.java
 * [DESCRIPTION]   :   A registry object known by its key
 */
public class SyneNiaRegistryObject extends RegistryObjectImpl {
	public SyneNiaRegistryObject(String key) {
		super(new KeyImpl(key));
	}
}
