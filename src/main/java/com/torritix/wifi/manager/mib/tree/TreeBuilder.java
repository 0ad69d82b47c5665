/*
 * Turns a loaded Mib into a map keyed by OID string. Each value is a map with "text" (the OID
 * name) and "data" (child OIDs, SNMP attributes as strings, and a numeric category under "type").
 * analyseMib first adds one node per OID-valued symbol through addNode. It then calls
 * findRootNode, which picks the root and may insert linking ancestor nodes through
 * addAncestorNode. The chosen root is stored under the extra key "root", so the tree map is the
 * only state these methods share and mutate.
 */
package com.torritix.wifi.manager.mib.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpType;
import net.percederberg.mibble.value.ObjectIdentifierValue;

public class TreeBuilder {

    // SNMP value category
    private static int FOLDER = 0;

    /**
     * Together with FOLDER = 0, these are the codes 0 to 5 written under the data key "type". The
     * choice depends on whether the node has children and on the symbol's table, row, column or
     * scalar tests.
     */
    private static int TABLE = 1;

    private static int TABLE_ROW = 2;

    private static int TABLE_COLUMN = 3;

    private static int SCALAR = 4;

    private static int OTHER_NODE = 5;

    private static TreeBuilder instance = null;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call. There is no locking around the null check.
     */
    public static TreeBuilder getInstance() {
        if(instance == null){
            instance = new TreeBuilder();
        }
        return instance;
    }

    private TreeBuilder(){

    }
    /**
     * Returns OID-keyed nodes plus "root". An empty MIB, or one with no OID value symbols, yields
     * an empty map with no "root" key.
     */
    public HashMap analyseMib(Mib mib){

        Iterator iter = mib.getAllSymbols().iterator();
        // Insertion order matters. findRootNode casts the map to LinkedHashMap, and the fallback
        // below takes the first inserted key.
        HashMap tree = new LinkedHashMap();

        // find all value symbols
        while (iter.hasNext()){
              MibSymbol symbol = (MibSymbol)iter.next();
            addNode(tree,symbol);//add node to tree
        }
        if(tree.size()>0) {
            // The map is still OID keys only here, because "root" is put afterwards. findRootNode
            // may also add ancestor nodes to the map before it returns.
            Object root =  findRootNode((LinkedHashMap) tree);
            if(root==null){
                // Used when no root can be determined. The root then becomes the OID of the first
                // node added from the MIB's symbol order.
                root = tree.keySet().iterator().next();
            }
            tree.put("root",root);
        }

        return tree;
    }


    /**
     * First pass: every key not already seen as some node's child becomes a candidate, and a
     * candidate is dropped once a later node lists it as a child. For example, keys
     * 1.3.6.1.2.1.1.1 and then 1.3.6.1.2.1.1 (children [1.3.6.1.2.1.1.1]) leave only
     * 1.3.6.1.2.1.1. One candidate is returned directly. Several candidates lead to a search for a
     * common dotted prefix, and ancestor nodes are then inserted down to each candidate. The
     * method returns null when the map is null or empty, or when no common prefix exists.
     */
    public  Object findRootNode(LinkedHashMap tree){
        List<Object> childrenOIDs = new Vector<Object>();
        List<String> candidateList = new Vector<String>();
        if(tree!=null) {
            Iterator iter = tree.keySet().iterator();
            Object oid = null;
            Map node = null;
            Map data = null;
            List<String> children = null;
            while (iter.hasNext()){
                oid = iter.next();

                if(candidateList.contains(oid.toString())){
                    continue;
                }
                else if(!childrenOIDs.contains(oid.toString())){
                    candidateList.add(oid.toString());
                }

                node = (Map) tree.get(oid);
                if(node!=null) {
                    data = (Map) node.get("data");
                    if (data != null) {
                        children = (List<String>) data.get("children");

                        if (children != null && children.size() > 0) {
                            for (String childOID : children) {
                                if (!childrenOIDs.contains(childOID)) {
                                    childrenOIDs.add(childOID);
                                }

                                if (candidateList.contains(childOID)) {
                                    candidateList.remove(childOID);
                                }
                            }
                        }
                    }
                }
            }
        }


        // Several candidates mean the MIB's nodes form separate subtrees, so a shared ancestor has
        // to be found and linked in.
        if(candidateList.size()>0){
            childrenOIDs.clear();

            if (candidateList.size() == 1) {
                return candidateList.get(0);
            }

            Map items = new HashMap();
            String oid = candidateList.get(0);
            int index = oid.lastIndexOf(".");

            String parent = null;
            boolean isAncestor = false;
            boolean selfIncludingFlag = false;
            String ancestorOID = null;
            parent = oid;


            // Strips the last dotted component of the first candidate, one step at a time, until
            // every other candidate starts with prefix + ".". For candidates 1.3.6.1.4.1.9.1 and
            // 1.3.6.1.4.1.9.2, the first prefix tried, 1.3.6.1.4.1.9, already matches. The loop
            // ends once the prefix has no dot left; index then becomes -1.
            while ( index>-1 &&!isAncestor){
                parent = parent.substring(0,index);
                selfIncludingFlag = true;
                for(int i=1;i<candidateList.size();i++){
                    // The trailing "." stops a prefix such as 1.3.6.1.4.1.9 from matching a
                    // sibling such as 1.3.6.1.4.1.90.
                    if(!candidateList.get(i).startsWith(parent + ".")){
                        selfIncludingFlag = false;
                    }

                    if (!selfIncludingFlag) {
                        break;
                    }
                }
                if(selfIncludingFlag){
                    isAncestor = true;
                    ancestorOID = parent;
                }

                index = parent.lastIndexOf(".");
            }

            if(ancestorOID!=null){

                String childOID = null;
                MibSymbol symbol = null;

                selfIncludingFlag = false;
                Iterator iter = candidateList.iterator();
                // For each candidate, walks upward one component at a time to ancestorOID. Each
                // prefix that MibLoader resolves to a symbol gets the next longer OID linked as
                // its child. The child recorded is always the next longer prefix, whether or not a
                // node was created for it, so the chain runs from ancestorOID down to the
                // candidate.
                while(iter.hasNext()){
                    childOID = (String)iter.next();
                    index = childOID.lastIndexOf(".");
                    selfIncludingFlag = false;
                    while ( index>-1 &&!selfIncludingFlag){
                        parent = childOID.substring(0,index);

                        symbol = MibLoader.getInstance().findOIDValueSymbol(parent);
                        if(symbol!=null){
                            addAncestorNode(tree,symbol,childOID);
                        }

                        if(parent.equals(ancestorOID)){
                            selfIncludingFlag = true;
                        }

                        childOID = parent;
                        index = childOID.lastIndexOf(".");
                    }
                }


                // ancestorOID is returned whether or not MibLoader found a symbol for it, so the
                // map may have no node under that key.
                return ancestorOID;
            }

        }
        return null;
    }





    /**
     * Stores value.toString() only for non-null values. Absent attributes therefore leave no key,
     * and every stored attribute is a String.
     */
    private void putData(HashMap data,String key,Object value){
        if(value!=null){
            data.put(key,value.toString());
        }
    }

    /**
     * Add a node to the tree
     * @param nodes     The tree nodes, keyed by OID
     * @param symbol    The node from MIB
     */
    private void addNode(HashMap nodes,MibSymbol symbol){


        // Only value symbols whose value is an object identifier become nodes; every other symbol
        // is skipped without notice.
        if (symbol instanceof MibValueSymbol) {
            MibValueSymbol valueSymbol = (MibValueSymbol)symbol;
            MibValue value = valueSymbol.getValue();
            if (value instanceof ObjectIdentifierValue) {
                ObjectIdentifierValue oid = (ObjectIdentifierValue)value;

                HashMap node = new HashMap();
                node.put("text",oid.getName());


                ObjectIdentifierValue[] children=  oid.getAllChildren();
                List<String> oids = new ArrayList<String>();
                for(ObjectIdentifierValue e:children){
                    // e + "" uses the same string form as the node key on the put below, so child
                    // entries can be looked up directly in the map.
                    oids.add(e+"");
                }

                MibType type = ((MibValueSymbol)symbol).getType();
                HashMap data = new HashMap();

                data.put("children",oids);
                if(type instanceof SnmpType){
                    // descr is put directly rather than through putData, so a null description is
                    // stored as a null entry.
                    data.put("descr",((SnmpType) type).getDescription());

                    if(type instanceof  SnmpObjectType){
                        SnmpObjectType objectType = (SnmpObjectType)type;
                        putData(data,"access",   objectType.getAccess() );
                        putData(data,"status",  objectType.getStatus());

                        putData(data,"defval",  objectType.getDefaultValue());

                        putData(data,"index",objectType.getIndex());

                        MibType syntax =  objectType.getSyntax();
                        // Uses the name of the referenced type when the syntax refers to a named
                        // type; otherwise it uses the syntax's own string form.
                        if (syntax.getReferenceSymbol() != null) {
                            putData(data,"syntax", syntax.getReferenceSymbol().getName());
                        }else{
                            putData(data,"syntax", syntax);

                        }

                        putData(data,"macro", objectType.getName());


                        putData(data,"reference", objectType.getReference());

                    }
                }


                // Leaves are classed as TABLE_COLUMN, SCALAR or OTHER_NODE, and nodes with
                // children as TABLE, TABLE_ROW or FOLDER. For example, a symbol with no child OIDs
                // whose isTableColumn is true gets type 3.
                if(oids.isEmpty()){
                    if(valueSymbol.isTableColumn()){
                        data.put("type",TABLE_COLUMN);
                    }
                    else if(valueSymbol.isScalar()){
                        data.put("type",SCALAR);
                    }
                    else{
                        data.put("type",OTHER_NODE);
                    }

                }else{
                    if(valueSymbol.isTable()) {
                        data.put("type", TABLE);
                    }else if (valueSymbol.isTableRow ()){
                        data.put("type", TABLE_ROW);
                    } else{
                        data.put("type", FOLDER);

                    }
                }


                 node.put("data",data);
                // Keyed by the OID string, so a later symbol with the same OID replaces the
                // earlier node.
                nodes.put(oid+"",node);
            }
        }

    }




    /**
     * Add an ancestor node to the tree, or link the child OID to it if it already exists
     * @param nodes     The tree nodes, keyed by OID
     * @param parentSymbol    The ancestor node from MIB
     * @param nodeOID   The OID of the child node
     */
    private void addAncestorNode(HashMap nodes,MibSymbol parentSymbol,String nodeOID){


        if (parentSymbol instanceof MibValueSymbol) {
            MibValueSymbol valueSymbol = (MibValueSymbol)parentSymbol;
            MibValue value = valueSymbol.getValue();
            if (value instanceof ObjectIdentifierValue) {
                ObjectIdentifierValue oid = (ObjectIdentifierValue)value;

                HashMap node = new HashMap();
                 // For an existing node, only appends nodeOID to its children, skipping
                 // duplicates. Its "type" is left unchanged, even if it was classed as a leaf.
                 if(nodes.get(oid.toString())!=null){
                     node = (HashMap) nodes.get(oid.toString());
                     Map data = (Map)node.get("data");
                     if(data!=null){
                         List<String> oids = (List<String>) data.get("children");
                         if(oids!=null&&!oids.contains(nodeOID)){
                             oids.add(nodeOID);
                         }
                     }
                 }else{

                     node.put("text",oid.getName());


                     ObjectIdentifierValue[] children=  oid.getAllChildren();
                      List<String> oids = new ArrayList<String>();
                      // A newly created ancestor starts with nodeOID as its only child, not with
                      // the OID's other children from the MIB.
                      oids.add(nodeOID);

                     MibType type = ((MibValueSymbol)parentSymbol).getType();
                     HashMap data = new HashMap();

                     data.put("children",oids);
                     if(type instanceof SnmpType){
                         data.put("descr",((SnmpType) type).getDescription());

                         if(type instanceof  SnmpObjectType){
                             SnmpObjectType objectType = (SnmpObjectType)type;

                             putData(data,"access",   objectType.getAccess() );
                             putData(data,"status",  objectType.getStatus());

                             putData(data,"defval",  objectType.getDefaultValue());

                             putData(data,"index",objectType.getIndex());

                             MibType syntax =  objectType.getSyntax();

                             if (syntax.getReferenceSymbol() != null) {
                                 putData(data,"syntax", syntax.getReferenceSymbol().getName());
                             }else{
                                 putData(data,"syntax", syntax);
                             }

                             putData(data,"macro", objectType.getName());

                             putData(data,"reference", objectType.getReference());

                         }
                     }


                     // oids always holds nodeOID here, so this branch is never taken, and new
                     // ancestors are typed TABLE, TABLE_ROW or FOLDER.
                     if(oids.isEmpty()){
                         if(valueSymbol.isTableColumn()){
                             data.put("type",TABLE_COLUMN);
                         }
                         else if(valueSymbol.isScalar()){
                             data.put("type",SCALAR);
                         }
                         else{
                             data.put("type",OTHER_NODE);
                         }

                     }else{
                         if(valueSymbol.isTable()) {
                             data.put("type", TABLE);
                         }else if (valueSymbol.isTableRow ()){
                             data.put("type", TABLE_ROW);
                         } else{
                             data.put("type", FOLDER);

                         }
                     }


                     node.put("data",data);
                     // Uses the same OID string key form as addNode, so a later findRootNode
                     // lookup or addAncestorNode call finds this node.
                     nodes.put(oid+"",node);


                 }


            }
        }

    }

}
