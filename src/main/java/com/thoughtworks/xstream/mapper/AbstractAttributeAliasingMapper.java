/*
 * Keeps a two-way mapping between names and aliases on top of a wrapped mapper. addAliasFor fills
 * both maps, and readResolve restores the transient reverse map after deserialization.
 */
package com.thoughtworks.xstream.mapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractAttributeAliasingMapper extends MapperWrapper {
    protected final Map aliasToName = new HashMap();
    protected transient Map nameToAlias = new HashMap();

    public AbstractAttributeAliasingMapper(Mapper wrapped) {
        super(wrapped);
    }
    
    public void addAliasFor(String name, String alias) {
    	aliasToName.put(alias, name);
    	nameToAlias.put(name, alias);
    }

    /**
     * Rebuilds the transient nameToAlias from the serialized aliasToName, so each name maps back
     * to its alias.
     */
    private Object readResolve() {
        nameToAlias = new HashMap();
        for (Iterator iter = aliasToName.keySet().iterator(); iter.hasNext();) {
            Object alias = iter.next();
            nameToAlias.put(aliasToName.get(alias), alias);
        }
        return this;
    }
}
