/*
 * Generates and keeps simulated wireless data for access points in place of device readings. The
 * constructor takes the AP MAC list from the node connection's nodes, then builds two SSIDs, two
 * radios and ten clients per AP, and finally a first set of active clients; a background thread
 * repeats that active-client round every three minutes. The AP, radio and client maps sit in
 * static fields shared by every instance, and the getters read them, while client counters keep
 * growing with each refresh. Per-node IP, ICMP, TCP, UDP and SNMP counters are seeded on the first
 * request for a node id and raised on each later request.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.snmp4j.smi.TimeTicks;

public class SimulatorUtil {
/**
 * Holder for getInstance; the constructor is public, so other instances can still be made, each
 * running the initializers over the same static maps and starting its own refresh thread.
 */
static SimulatorUtil instance = null;
static String[] connect_mode = {"802.11a/n","802.11b/g/n"};
static String[] auth_type = {"Open","Static WEP","WPA Enterprise","WPA Personal"};
static String[] radio_bandwith = {"Auto","20 MHz","40 MHz"};
static String[] ssid =
{"Guest Network","China Mobil","DCN-TSD","DCN-CPT","ChinaNet-2EKU","ChinaNet-2CUA",
"Managed SSID 1","Managed SSID 2","Managed SSID 3","Managed SSID 4","Managed SSID 5","ChinaNet-8ICK","ChinaNet-8UDY"};

/**
 * Default AP list, which the constructor replaces through initializeAPLists before anything reads
 * it.
 */
static String[] apMacs= {"00:03:1f:2a:8d:33","00:03:1f:2a:8d:34","00:03:1f:2a:8d:35","00:03:1f:2a:8d:36","00:03:1f:2a:8d:03","00:03:1f:2a:8d:04","00:03:1f:2a:8d:05" ,"00:03:1f:2a:8d:06","00:03:1f:2a:8d:07","00:03:1f:2a:8d:08","00:03:1f:2a:8d:0a","00:03:1f:2a:8d:0b","00:03:1f:2a:8d:0c" ,"00:03:1f:2a:8d:0d","00:03:1f:2a:8d:0e","00:03:1f:2a:8d:0f","00:03:1f:2a:8d:1e"};

/**
 * AP MAC to the two SSID names that AP's clients pick from.
 */
static Map<String, String[]> APSSIDs = new HashMap<String, String[]>();
/**
 * AP MAC to its two radio maps, looked up by radio_index in getRadioInfo.
 */
static Map<String, List<Map>> APRadios = new HashMap<String, List<Map>>();
/**
 * AP MAC to all ten simulated clients, built once; the same maps are reused by every refresh, so
 * their counters accumulate.
 */
static HashMap<String, List<Map>> APClients = new HashMap<String, List<Map>>();
/**
 * AP MAC to the clients picked in the latest buildClientSession round; entries are the same map
 * objects held in APClients.
 */
static HashMap<String, List<Map>> activeClients = new HashMap<String, List<Map>>();
/**
 * Node id to counter map, created lazily by the matching get...Traffic method; the four fields
 * below work the same way.
 */
static HashMap<Long, Map> ipTraffic = new HashMap<Long, Map>();
static HashMap<Long, Map> icmpTraffic = new HashMap<Long, Map>();
static HashMap<Long, Map> tcpTraffic = new HashMap<Long, Map>();
static HashMap<Long, Map> udpTraffic = new HashMap<Long, Map>();
static HashMap<Long, Map> snmpTraffic = new HashMap<Long, Map>();

/**
 * Lazy singleton; synchronized so concurrent first calls create only one instance.
 */
public static synchronized SimulatorUtil getInstance() {
    if (instance == null) {
        instance = new SimulatorUtil();
    }

    return instance;
}

/**
 * The order is required: apMacs must be filled before the other steps loop over it, and SSIDs and
 * radios must exist before initializeAPClients, which dereferences getRadioInfo and APSSIDs
 * results and would throw NullPointerException on a missing entry.
 */
public SimulatorUtil() {
    initializeAPLists();
    initializeAPSSIDs();
    initializeAPRadios();
    initializeAPClients();
    buildClientSession();

    // Endless refresh loop: sleeps 3*60000 = 180,000 ms between rounds, and an interrupted sleep
    // is ignored so the loop just carries on.
    Thread thread = new Thread() {
               
        @Override
        public void run() {
        
        while(true)
        {
            try{Thread.sleep( 3*60000);}catch(Exception ex){}
                buildClientSession();
        }
        }
    };
    thread.start();
}

/**
 * Builds ten client maps per AP and stores them in APClients; clients get an IP in one random
 * /24-style prefix per AP, alternating radios and one of the AP's two SSIDs.
 */
public synchronized void initializeAPClients() {
    Random random = new Random();
    for (int i = 0; i <apMacs.length; i++) {
        String basedIP = 
                (random.nextInt(30) + 1) + "." +
                (random.nextInt(30) + 1) + "." +
                (random.nextInt(9) + 1);

        List<Map> clients = new Vector<Map>();
       String apMac= apMacs[i];
        APClients.put(apMac,clients);
        String clientMac = "";
        String bssid = "";
        Map m=null;
        for (int j = 0; j < 10; j++) {
           m = new HashMap();
           clients.add(m);
           // nextInt(9) yields 0..8, so each octet is two decimal digits from 0 to 8, such as
           // "31:07:88:...".
           clientMac=
                   ""+random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)
                   ;                   
           m.put("client_mac",clientMac);
           m.put("associated_ap",apMac);
           m.put("client_name","user"+random.nextInt(9)+""+random.nextInt(9)); 
           m.put("van_id","1"); 
           // Even j gives radio 1 and odd j gives radio 2, so each AP ends up with five clients
           // per radio.
           int radioIndex=j %2+1;
           m.put("connect_mode",getRadioInfo(apMac, radioIndex).get("radio_protocol") ); 
           m.put("radio_interface",""+radioIndex ); 
           // nextInt(2) picks index 0 or 1 of the AP's two SSIDs.
           m.put("connect_ssid",APSSIDs.get(apMac)[random.nextInt(2)] ); 
           m.put("auth_type",auth_type[random.nextInt(auth_type.length)]) ; 
            m.put("client_ip", basedIP + "." + (random.nextInt(254)+1)) ; 
            m.put("support_dotn", "Yes") ; 
            bssid=
                   ""+random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)
                   ;        
            m.put("client_bssid", bssid) ; 
            // Channel is 1..33.
            m.put("connect_channel", random.nextInt(33)+1) ; 
        }
    
    }
}

/**
 * Fills apMacs with the MAC addresses of nodes whose device type string is "2" or "6", taken from
 * the node connection.
 */
public synchronized void initializeAPLists() {
    List<String> nodes=new Vector<String>();
    Map<Long, NodeInfo> mapNodes=HHNEConnection.getInstance().getAllNodes();    
            if(mapNodes != null)
            {
                String macAddress=null;
                for(NodeInfo nodeNew:mapNodes.values())
                {
                    if(nodeNew.getDeviceType() != null && (nodeNew.getDeviceType().equals("2") ||nodeNew.getDeviceType().equals("6") ))
                    {                        
                        nodes.add(nodeNew.getMacAddress());
                    }
                        
                }
            }
    // apMacs is replaced even by an empty list, in which case the other initializers create no AP
    // entries.
    if(nodes !=null)
    {
        apMacs = new String[nodes.size()];
        nodes.toArray(apMacs);
        
    }
}

/**
 * AP i gets ssid[i % 13] and ssid[(i + 1) % 13]; for i = 12 that wraps to "ChinaNet-8UDY" and
 * "Guest Network".
 */
public synchronized void initializeAPSSIDs(){
    for (int i = 0; i < apMacs.length; i++) { 
        APSSIDs.put(apMacs[i],new String[]{ssid[i % ssid.length],ssid[(i + 1) % ssid.length]});
    }
}

/**
 * Gives every AP exactly two radios, index 1 with protocol "802.11a/n" and index 2 with
 * "802.11b/g/n", plus random MAC, channel 1..33 and bandwidth.
 */
public synchronized void initializeAPRadios() {
    Random random = new Random();
    for (int i = 0; i <apMacs.length; i++) {
        List<Map> radios = new Vector<Map>();
       String apMac= apMacs[i];
        APRadios.put(apMac,radios);
        String radioMac = "";
        String bssid = "";
        Map m=null;
        for (int j = 1; j <3; j++) {
            radioMac=
                   ""+random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)+":"+
                   random.nextInt(9)+""+random.nextInt(9)
                   ;                               
           m = new HashMap();                
           // Stored as Long because getRadioInfo matches it with Long.equals; an Integer here
           // would never match.
           m.put("radio_index",new Long(j));            
           m.put("radio_mac",radioMac);
           m.put("radio_protocol",connect_mode[j-1]);
           m.put("radio_channel",random.nextInt(33)+1);
           m.put("tran_power","100");
           m.put("bandwidth",radio_bandwith[random.nextInt(3)]);
           radios.add(m);    

        }
    
    }
}

public String[] getAPSSIDs(String apMac){
    return APSSIDs.get(apMac);
}

/**
 * Picks this round's active clients for every AP and updates their timing, signal and traffic
 * values; run by the constructor and then by the refresh thread.
 */
public synchronized void buildClientSession()
{
    try{
    Random random = new Random();
    Iterator iter = APClients.keySet().iterator();
    String apMac=null;
    Long txBytes=null;
    Long rxBytes=null;
    Long txPackets=null;
    Long rxPackets=null;
    Long rxFrames=null;
    Long txFrames=null;
    while(iter.hasNext())
    {
        apMac=(String) iter.next();
        List<Map> clients=APClients.get(apMac);
        List<Map> newClients=new Vector<Map>();
        // A new list replaces the old one, so a caller holding the previous list from
        // getActiveClients keeps that list unchanged.
        activeClients.put(apMac, newClients);
           for(Map m:clients)
           { 
               // Roughly one client in six is left out of this round; its map keeps its last
               // values until a later round picks it again.
               if(random.nextInt(6)==1 )
               {
                   continue;
               }
           newClients.add(m);
           m.put("client_tx_data_rate", new Long(random.nextInt(50)+10)) ; 
           // Hours are 01..09 and minutes and seconds 00..02, with nextInt(8) % 3 making 0 and 1
           // more likely than 2; for example "03:01:02".
           String timeTick="0"+(random.nextInt(9)+1)+":0"+(random.nextInt(8)%3)+":0"+""+(random.nextInt(8)%3);
           
           
                String[] s=  timeTick.toString().split(":");
                if(s.length ==3)
                {
                    try{
                     // "03:01:02" gives 3*3,600,000 + 60,000 + 2,000 = 10,862,000 ms, and
                     // connected_time is set that far before now.
                     long timeSec = Long.parseLong(s[0])*60*60*1000+Long.parseLong(s[1])*60*1000+Long.parseLong(s[2])*1000;
                      TimeTicks newTimeTicks=new TimeTicks() ;
                      newTimeTicks.fromMilliseconds(timeSec);
                      m.put("connected_time", new Date(new Date().getTime()-newTimeTicks.toMilliseconds())); 
                      m.put("duration", SnmpCommandUtil .convertTimeTickets(newTimeTicks)) ; 
                }catch(Exception ex){}
            }
           
            m.put("client_rssi", new Long(random.nextInt(100))) ; 
            m.put("client_snr", new Long(random.nextInt(88))) ; 
            
           // A client seen for the first time is seeded, for example ((700) * 5 + 300) * 1000 =
           // 3,800,000 bytes; later rounds add 600..1199 bytes.
           txBytes=(Long) m.get("transmitted_bytes");
            if (txBytes == null) {
                txBytes = new Long((random.nextInt(200) + 600) * random.nextInt(20) + 300)*1000;
            } else {
                txBytes+=new Long(random.nextInt(600) + 600 );
            }
           
             // Seeded in the same way but about ten times larger; later rounds add 6000..11999
             // bytes.
             rxBytes=(Long) m.get("received_bytes");
            if (rxBytes == null) {
                rxBytes = new Long((random.nextInt(2000) + 6000) * random.nextInt(20) + 3000)*1000;
            } else {
                rxBytes+=new Long(random.nextInt(6000) + 6000 );
            }
            
              // Packets seed to 100 plus up to 32*19 and grow by 88..275 per round; frames below
              // seed to 35 plus up to 19*19 and grow by 0..65.
              txPackets=(Long) m.get("transmitted_packets");
            if (txPackets== null) {
                txPackets= new Long(random.nextInt(33) * random.nextInt(20) + 100);
            } else {
                txPackets+=new Long(random.nextInt(188) + 88 );
            }
            
             rxPackets=(Long) m.get("received_packets");
            if (rxPackets== null) {
                rxPackets= new Long(random.nextInt(33) * random.nextInt(20) + 100);
            } else {
                rxPackets+=new Long(random.nextInt(188) + 88 );
            }
            
             rxFrames=(Long) m.get("received_frames");
            if (rxFrames== null) {
                rxFrames= new Long(random.nextInt(20) * random.nextInt(20) + 35);
            } else {
                rxFrames+=new Long(random.nextInt(66));
            }
              
                txFrames=(Long) m.get("transmitted_frames");
            if (txFrames== null) {
                txFrames= new Long(random.nextInt(20) * random.nextInt(20) + 35);
            } else {
                txFrames+=new Long(random.nextInt(66));
            }
            
          
            m.put("transmitted_bytes", txBytes ) ;
             m.put("received_bytes", rxBytes) ;
             m.put("transmitted_packets", txPackets) ;
             m.put("received_packets", rxPackets) ;
             m.put("transmitted_frames", txFrames) ;
             m.put("received_frames", rxFrames) ;
             
       }
    }
    }catch(Exception ex){}
   
}

/**
 * Returns the live list from the latest round, or null for an AP with no entry.
 */
public synchronized List<Map> getActiveClients(String apMac) {
    return activeClients.get(apMac);
}

/**
 * Looks up an active client by MAC, in one AP's list or, when apMac is null, in the lists of all
 * APs, and refreshes its values before returning it.
 */
public static synchronized Map getActiveClient(String apMac,String clientMac) {
    Map client=null;
    List<Map>clients=null;
    if(apMac==null)
    {
    // Merging into a new Vector leaves each AP's active list itself untouched.
    clients=new Vector<Map>();
     Iterator iter = activeClients.keySet().iterator();
     while(iter.hasNext())
     {
         clients.addAll(activeClients.get(iter.next()));
     }
    }else {
      clients= activeClients.get(apMac);
    }
   
    if (clients != null) {
        for(Map m:clients)
        {
            // clientMac is dereferenced here, so it must be non-null whenever any clients are
            // searched.
            if(clientMac.equals(m.get("client_mac")))
            {
                client=m;
                break;
            }
        }    
    }
    
    // Same refresh as buildClientSession, but byte counters grow by smaller steps on each lookup:
    // 0..199 transmitted and 0..599 received; null is returned for a client not active in the
    // latest round.
    if(client != null)
    {
        Random random = new Random();
           client.put("client_tx_data_rate", new Long(random.nextInt(50)+10)) ; 
           String timeTick="0"+(random.nextInt(9)+1)+":0"+(random.nextInt(8)%3)+":0"+""+(random.nextInt(8)%3);
           
           
                String[] s=  timeTick.toString().split(":");
                if(s.length ==3)
                {
                    try{
                     long timeSec = Long.parseLong(s[0])*60*60*1000+Long.parseLong(s[1])*60*1000+Long.parseLong(s[2])*1000;
                      TimeTicks newTimeTicks=new TimeTicks() ;
                      newTimeTicks.fromMilliseconds(timeSec);
                      client.put("connected_time", new Date(new Date().getTime()-newTimeTicks.toMilliseconds())); 
                      client.put("duration", SnmpCommandUtil .convertTimeTickets(newTimeTicks)) ; 
                }catch(Exception ex){}
            }
           
            client.put("client_rssi", new Long(random.nextInt(100))) ; 
            client.put("client_snr", new Long(random.nextInt(88))) ; 
            
              Long  txBytes=(Long) client.get("transmitted_bytes");
            if (txBytes == null) {
                txBytes = new Long((random.nextInt(200) + 600) * random.nextInt(20) + 300)*1000;
            } else {
                txBytes+=new Long(random.nextInt(200) );
            }
           
            Long  rxBytes=(Long) client.get("received_bytes");
            if (rxBytes == null) {
                rxBytes = new Long((random.nextInt(2000) + 6000) * random.nextInt(20) + 3000)*1000;
            } else {
                rxBytes+=new Long(random.nextInt(600));
            }
            
             Long txPackets=(Long) client.get("transmitted_packets");
            if (txPackets== null) {
                txPackets= new Long(random.nextInt(33) * random.nextInt(20) + 100);
            } else {
                txPackets+=new Long(random.nextInt(188) + 88 );
            }
            
              Long rxPackets=(Long) client.get("received_packets");
            if (rxPackets== null) {
                rxPackets= new Long(random.nextInt(33) * random.nextInt(20) + 100);
            } else {
                rxPackets+=new Long(random.nextInt(188) + 88 );
            }
            
              Long  rxFrames=(Long) client.get("received_frames");
            if (rxFrames== null) {
                rxFrames= new Long(random.nextInt(20) * random.nextInt(20) + 35);
            } else {
                rxFrames+=new Long(random.nextInt(66));
            }
              
               Long  txFrames=(Long) client.get("transmitted_frames");
            if (txFrames== null) {
                txFrames= new Long(random.nextInt(20) * random.nextInt(20) + 35);
            } else {
                txFrames+=new Long(random.nextInt(66));
            }
            
          
            client.put("transmitted_bytes", txBytes ) ;
             client.put("received_bytes", rxBytes) ;
             client.put("transmitted_packets", txPackets) ;
             client.put("received_packets", rxPackets) ;
             client.put("transmitted_frames", txFrames) ;
             client.put("received_frames", rxFrames) ;
        
        
    }
    return client;
    
}
/**
 * Returns 0 for an AP with no active list.
 */
public int getAPClientCount(String apMac){
    int count=0;
    List clients= activeClients.get(apMac);
    if (clients != null) {
        count=clients.size();
    }
    return count;
}

/**
 * Compares against the string form of the index, so radioIndex 2 matches radio_interface "2".
 */
public int getRadioClientCount(String apMac, int radioIndex){
    int count=0;
    List<Map> clients= activeClients.get(apMac);
    if (clients != null) {
        for(Map m:clients)
        {
            if((""+radioIndex).equals(m.get("radio_interface")))
            {
                count++;
            }
        }
    }
    return count;
}

/**
 * The ssid parameter hides the static ssid array inside this method.
 */
public int getSSIDClientCount(String apMac,String ssid){
    int count=0;
    List<Map> clients= activeClients.get(apMac);
    if (clients != null) {
        for(Map m:clients)
        {
            if(ssid.equals(m.get("connect_ssid")))
            {
                count++;
            }
        }
    }
    return count;
}

public List<Map> getAPRadios(String apMac){
   return APRadios.get(apMac);
}

/**
 * Returns the radio map whose radio_index equals radioIndex, or null when the AP or index is
 * unknown.
 */
public Map getRadioInfo(String apMac,int radioIndex){
    List<Map> radios=APRadios.get(apMac);
    if(radios != null && radios.size() >0)
    {
        for(Map radio:radios)
        {
            if(new Long(radioIndex).equals((Long)radio.get("radio_index")))
            {
                return radio;
            }
        }
    }
    return null;
    
}

/**
 * Seeds five IP error counters as Doubles on the first call for a node, then adds a random step to
 * each on every later call, for example in_errors 1200.0 + 7 = 1207.0.
 */
public Map getIPTraffic(Long nodeID){
    Map m=ipTraffic.get(nodeID);
    Random random = new Random();
    if(m==null)
    {
        m=new HashMap();
        ipTraffic.put(nodeID, m);
        m.put("in_errors", (double)(random.nextInt(3000) + 500)); 
         m.put("in_discards", (double)(random.nextInt(3000) + 500)); 
         m.put("in_header_errors", (double)(random.nextInt(90) + 10)); 
         m.put("out_discards", (double)(random.nextInt(90) + 10)); 
         m.put("out_no_rt_discards", (double)(random.nextInt(90) + 10)); 
            
    }else{
         m.put("in_errors",(Double.valueOf( m.get("in_errors").toString()) + random.nextInt(10))); 
         m.put("in_discards", (Double.valueOf( m.get("in_discards").toString()) + random.nextInt(20))); 
         m.put("in_header_errors",(Double.valueOf( m.get("in_header_errors").toString()) + random.nextInt(30))); 
         m.put("out_discards", (Double.valueOf( m.get("out_discards").toString()) + random.nextInt(40))); 
         m.put("out_no_rt_discards", (Double.valueOf( m.get("out_no_rt_discards").toString()) + random.nextInt(50))); 
    }
    return m;
}

/**
 * First call stores Long values, later calls store Double; toString followed by Double.valueOf
 * reads either type, so callers see Long once and Double afterwards.
 */
public Map getICMPTraffic(Long nodeID){
    Map m=icmpTraffic.get(nodeID);
    Random random = new Random();
    if(m==null)
    {
        m=new HashMap();
        icmpTraffic.put(nodeID, m);
         m.put("in_echo_requests", new Long(random.nextInt(3000) + 500)); 
         m.put("in_errors", new  Long(random.nextInt(3000) + 500)); 
         m.put("out_echo_replies", new  Long(random.nextInt(90) + 10)); 
    }else{
        m.put("in_echo_requests", (Double.valueOf( m.get("in_echo_requests").toString()) + random.nextInt(20))); 
        m.put("in_errors", (Double.valueOf( m.get("in_errors").toString()) + random.nextInt(30))); 
        m.put("out_echo_replies", (Double.valueOf( m.get("out_echo_replies").toString()) + random.nextInt(40))); 
    }
    return m;
}

/**
 * Same seeding and growth pattern as getICMPTraffic, with steps of up to 9, 19 and 29.
 */
public Map getTCPTraffic(Long nodeID){
    Map m=tcpTraffic.get(nodeID);
    Random random = new Random();
    if(m==null)
    {
        m=new HashMap();
        tcpTraffic.put(nodeID, m);        
        m.put("in_errors", new  Long(random.nextInt(3000) + 500)); 
        m.put("attempt_fails", new  Long(random.nextInt(3000) + 500)); 
       m.put("active_conns", new  Long(random.nextInt(3000) + 500)); 
    }else{
         m.put("in_errors",(Double.valueOf( m.get("in_errors").toString()) +random.nextInt(10))); 
         m.put("attempt_fails", (Double.valueOf( m.get("attempt_fails").toString()) +random.nextInt(20))); 
         m.put("active_conns", (Double.valueOf( m.get("active_conns").toString()) + random.nextInt(30))); 
    }
    return m;
}

/**
 * Same pattern with two counters, stepping by up to 19 and 29.
 */
public Map getUDPTraffic(Long nodeID){
    Map m=udpTraffic.get(nodeID);
    Random random = new Random();
    if(m==null)
    {
        m=new HashMap();
        udpTraffic.put(nodeID, m);
       m.put("in_errors", new  Long(random.nextInt(3000) + 500)); 
       m.put("in_no_ports", new  Long(random.nextInt(3000) + 500)); 
    }else{
         m.put("in_errors", (Double.valueOf(m.get("in_errors").toString()) + random.nextInt(20))); 
         m.put("in_no_ports", (Double.valueOf(m.get("in_no_ports").toString()) + random.nextInt(30))); 
    }
    return m;
}

/**
 * total_traps is an independent random value on the first call, but afterwards equals in plus out,
 * for example 1003.0 + 2005.0 = 3008.0.
 */
public Map getSNMPTraffic(Long nodeID){
    Map m=snmpTraffic.get(nodeID);
    Random random = new Random();
    if(m==null)
    {
        m=new HashMap();
        snmpTraffic.put(nodeID, m);
       m.put("in_traps", new  Long(random.nextInt(3000) + 500)); 
       m.put("out_traps", new  Long(random.nextInt(3000) + 500)); 
       m.put("total_traps", new  Long(random.nextInt(3000) + 500)); 
    }else{
        Double  inTraps=Double.valueOf( m.get("in_traps").toString()) + random.nextInt(10); 
        Double  outTraps=Double.valueOf( m.get("out_traps").toString()) + random.nextInt(10); 
         m.put("in_traps",inTraps); 
         m.put("out_traps", outTraps); 
         m.put("total_traps", inTraps + outTraps); 
    }
    return m;
    
}
}
