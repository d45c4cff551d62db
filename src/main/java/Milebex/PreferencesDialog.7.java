package Milebex;

import RalreVan.OnsetSystem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public class PreferencesDialog extends AnimatedSheetDialog 
    {
    protected static ResourceBundle preferencesBundle =
        ResourceBundle.getBundle(
            "Milebex/Preferences");
            
    MilebexFrame frame;
    OnsetSystem onsetSystem;
    boolean enabled = true;

    public void jComboExportTypeActionPerformed(ActionEvent event)
        {
        // Index 1 of the export type combo disables the channel choice. Every other index enables
        // it.
        if(exportTypeCombo.getSelectedIndex()==1)
            {
            channelCombo.setEnabled(false);
            }
        else
            {
            channelCombo.setEnabled(true);
            }

        }


    /**
     * These pane indices are matched against panelindex in createCommPane to choose which section
     * gets the true flag.
     */
    public static int COMMUNICATIONS_PANE_DEVICE_TYPES  = 0;
    public static int COMMUNICATIONS_PANE_SERIAL_PORTS  = 1;
    public static int COMMUNICATIONS_PANE_DEVICE_SPEEDS = 2;
    public static int COMMUNICATIONS_PANE_OTHER_OPTIONS = 3;
    public static int COMMUNICATIONS_PANE_TCP_PORTS     = 4;

    public JScrollPane createCommPane(int panelindex) 
        {
        JPanel returnpanel = new JPanel();
        returnpanel.setBorder(OSwingUtilities.createTitledBorder(""));
        returnpanel.setBackground(Color.white);
        returnpanel.setLayout(new GridBagLayout());



        deviceTypeLabel = new JLabel(
            preferencesBundle.getString("select.device.type"));
        deviceTypeLabel.setVerticalAlignment(SwingConstants.CENTER);
        deviceTypeLabel.setVerticalTextPosition(SwingConstants.CENTER);

        deviceOffRadio = new JRadioButton(preferencesBundle.getString("usb.devices.only"));
        deviceOffRadio.setBackground(null);

        deviceFilterRadio = new JRadioButton(preferencesBundle.getString("serial.devices.only"));
        deviceFilterRadio.setBackground(null);

        deviceAllRadio = new JRadioButton(preferencesBundle.getString("usb.and.serial.devices"));
        deviceAllRadio.setBackground(null);


        ButtonGroup deviceRadioGroup = new ButtonGroup();
        deviceRadioGroup.add(deviceOffRadio);
        deviceRadioGroup.add(deviceFilterRadio);
        deviceRadioGroup.add(deviceAllRadio);

        serialSpeedLabel = new JLabel(preferencesBundle.getString("serial.port.speed"));
        slowSerialCheckBox = new JCheckBox(
            preferencesBundle.getString("fast.serial.enabled"));
        slowSerialCheckBox.setBackground(null);

        ethernetLabel = new JLabel(
            preferencesBundle.getString("uncheck.if.using.ethernet"));
        ethernetLabel.setBackground(null);

	tcpLabel = new JLabel(
                preferencesBundle.getString("network.timeout"));
	tcpLabel.setBackground(null);

	// The slider spans 300 to 15000 ms. m_iNETWORK_TIMEOUT must lie inside that range, or the
	// JSlider constructor throws IllegalArgumentException.
	networkTimeoutSlider = new JSlider(JSlider.HORIZONTAL, 300, 15000, m_iNETWORK_TIMEOUT);
	networkTimeoutSlider.setBackground(null);
    	sliderValueLabel = new JLabel(MessageFormat.format(preferencesBundle.getString("0.ms"), new Object[] { Integer.valueOf(m_iNETWORK_TIMEOUT) }));
    	networkTimeoutSlider.addChangeListener(new NetworkTimeoutListener(this));


        dayLabel = new JLabel(
            preferencesBundle.getString("serial.port.s.to.use"));
        dayLabel.setVerticalAlignment(SwingConstants.CENTER);
        dayLabel.setVerticalTextPosition(SwingConstants.CENTER);
        dayLabel.setVerticalAlignment(SwingConstants.CENTER);
        dayLabel.setVerticalTextPosition(SwingConstants.CENTER);

        commPortBoxes = new ArrayList();

        deviceApplyButton = new JButton(preferencesBundle.getString("select.all"));
        deviceApplyButton.addActionListener(new SelectAllListener(this));
        presetLabel = new JLabel(preferencesBundle.getString("usb.logger.readout"));

        deviceDefaultCheckBox = new JCheckBox(
            preferencesBundle.getString("fast.readout.enabled"));
        deviceDefaultCheckBox.setBackground(null);
        deviceDefaultCheckBox.setSelected(m_bSPEEDY_READ);

	
	// 1 selects USB only, 2 selects serial only, and any other value falls back to both.
	if(m_iDEVICETYPE_SEL == 1)
          deviceOffRadio.setSelected(true);
	else if(m_iDEVICETYPE_SEL == 2)
          deviceFilterRadio.setSelected(true);
	else
          deviceAllRadio.setSelected(true);



        try 
	    {
            // The checkbox reads "fast serial", so it shows the inverse of m_bSLOW_SERIAL.
            slowSerialCheckBox.setSelected(!m_bSLOW_SERIAL);
            onsetSystem.writeLoggingMessage("Pref Dialog: Looking for COM ports...");
            allCommPorts = onsetSystem.getAllCommPorts();

            enabledCommPorts = new ArrayList();
            disabledCommPorts = new ArrayList();

            // Comparison against the localized "all" string. m_strCOMM_PORT must be non-null
            // before this dialog is built.
            if (m_strCOMM_PORT.equals(preferencesBundle.getString("all"))) 
		{
                for (int i = 0; i < allCommPorts.size(); i++) 
		    {
                    enabledCommPorts.add(allCommPorts.get(i));
		    }
	    	} 
	    else 
		{
                StringTokenizer enabledStringTokenizer = new StringTokenizer(m_strCOMM_PORT, ";");
                while (enabledStringTokenizer.hasMoreTokens()) 
		    {
                    enabledCommPorts.add(enabledStringTokenizer.nextToken());
		    }
                }

            // disabledCommPorts initially should have all known comm ports on the
            // machine, then we should subtract out all of those from above
            // this can still get screwed up if the use installs a new COM port on the machine. Oh well . .
            if (m_strCOMM_PORT_DISABLE != null) 
		{
                StringTokenizer disabledStringTokenizer = new StringTokenizer(m_strCOMM_PORT_DISABLE, ";");
                while(disabledStringTokenizer.hasMoreTokens()) 
		    {
                    disabledCommPorts.add(disabledStringTokenizer.nextToken());
		    }
                }
            else 
		{
                // prefs say we've never been initialized on this machine, so use defaults
                for (Iterator it = allCommPorts.iterator(); it.hasNext();) 
		    {
                    disabledCommPorts.add(it.next());
		    }

                for (Iterator it = allCommPorts.iterator(); it.hasNext();) 
		    {
                    String portname = (String)it.next();

                    if (enabledCommPorts.contains(portname)) 
			{
                        disabledCommPorts.remove(portname);
			}
		    }
                    }

	    // Builds the union of installed, enabled and disabled port names with no duplicates. Ports
	    // remembered in the preferences but not installed still pass through the loop below.
	    ArrayList theListOfAllPorts = new ArrayList();
            for (Iterator it = allCommPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		theListOfAllPorts.add(portname);
		}
            for (Iterator it = enabledCommPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		if (!theListOfAllPorts.contains(portname)) 
		    {
		    theListOfAllPorts.add(portname);
		    }
		}
            for (Iterator it = disabledCommPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		if (!theListOfAllPorts.contains(portname)) 
		    {
		    theListOfAllPorts.add(portname);
		    }
		}

            // Platform 3 sorts with PortNameComparator. Every other platform uses the natural
            // String order.
            if (OnsetSystem.getPlatform() == 3)
		{
		Collections.sort(theListOfAllPorts, new PortNameComparator(this));
		}
	    else
		{
		Collections.sort(theListOfAllPorts);
		}

            for (Iterator it = theListOfAllPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		JCheckBox check = new JCheckBox(portname);
		// A port counts as selected unless it appears in the disabled list, so a port found in
		// neither list starts checked.
		boolean actuallyInstalled = allCommPorts.contains(portname);
		boolean enabled = !disabledCommPorts.contains(portname);
			
		check.setEnabled(actuallyInstalled);
		check.setSelected(enabled);
		// Only installed ports get a box in commPortBoxes. The boxes for uninstalled names are
		// created and then dropped, so they never reach the panel.
		if (actuallyInstalled) 
		    {
		    commPortBoxes.add(check);
		    }
		}
	} 
	catch (Exception exception) 
	    {
            frame.getOnsetSystem().writeLoggingMessage("ERROR: Could not obtain COMM ports");
	    }


        // Runs after the radio selection is restored and before the listeners are attached, so
        // restoring the selection fires no listener.
        deviceRadioButtonStateChanged();

        deviceOffRadio.addActionListener(new DeviceOffListener(this));
        deviceFilterRadio.addActionListener(new DeviceFilterListener(this));
        deviceAllRadio.addActionListener(new DeviceAllListener(this));
        // autoExportCheck must already exist when this method runs, because it is not created
        // here.
        autoExportCheck.addActionListener(new AutoExportListener(this));

        closeStatusCheck = new JCheckBox(
            preferencesBundle.getString("close.the.status.window"));
        closeStatusCheck.setBackground(null);
        closeStatusCheck.setSelected(m_bCLOSE_STATUS);
        closeStatusCheck.setVerticalTextPosition(SwingConstants.TOP);

	// now popuplate the ethernet ports
	if (MilebexFrame.ENABLE_TCP) 
	    {
            String availullist = m_strNETWORK_LOGGERS;

            StringTokenizer availstringtokenizer = new StringTokenizer(availullist, "|");
            selectedDevices = new ArrayList();

            if (availstringtokenizer.hasMoreTokens()) 
		{
                while(availstringtokenizer.hasMoreTokens()) 
		    {
                    String curtoken = availstringtokenizer.nextToken();
                    if (curtoken.indexOf(":") >= 0) 
			{
                        String ip = curtoken.substring(0, curtoken.indexOf(":"));

                        DecimalFormat whole = new DecimalFormat("###");
                        // If the port text does not parse, the port stays 1.
                        int portnum = 1;
                        try 
			    {
                            Number number = whole.parse(curtoken.substring(curtoken.indexOf(":") + 1));
                            portnum = number.intValue();
			    } 
			catch (ParseException pe) 
			    {
                            pe.printStackTrace();
			    }

                        TCPAddressPanel blah = new TCPAddressPanel(ip, portnum);
                        selectedDevices.add(blah);
			}
		    }
		}
	    }

        JPanel locPanel = new JPanel();
        locPanel.setBackground(Color.white);
        locPanel.setLayout(new GridBagLayout());
        locPanel.add(deviceTypeLabel, makeGridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, 0, PAD), 0, 0));
        int gridy = 0;
        locPanel.add(deviceOffRadio, makeGridBagConstraints(1, gridy++, 1, 1, 1, 0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, 0, PAD), 0, 0));
        locPanel.add(deviceFilterRadio, makeGridBagConstraints(1, gridy++, 1, 1, 1, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));
        locPanel.add(deviceAllRadio, makeGridBagConstraints(1, gridy++, 1, 1, 1, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));


        JPanel locComPorts = new JPanel();
        locComPorts.setBackground(Color.white);
        locComPorts.setLayout(new GridBagLayout());
        // Starting at -1 with pre-increment puts the button on row 0 and dayLabel on row 1. The
        // post-increment loop then places the first checkbox on row 1 beside the label.
        gridy = -1;
        locComPorts.add(deviceApplyButton, makeGridBagConstraints(0, ++gridy, 1, 1, 0, 0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, 0, PAD), 0, 0));
        locComPorts.add(dayLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, 0, PAD), 0, 0));

        for (Iterator it = commPortBoxes.iterator(); it.hasNext(); ) 
	    {
            JCheckBox checkbox = (JCheckBox)it.next();
            locComPorts.add(checkbox, makeGridBagConstraints(1, gridy++, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, PAD, 0, PAD), 0, 0));
	    }

	// With no installed ports, the message takes the next free row and "select all" is disabled.
	if (commPortBoxes.size() == 0) 
	    {
	    JLabel label = new JLabel(preferencesBundle.getString("no.ports.found"));
	    locComPorts.add(label, makeGridBagConstraints(1, gridy, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));
	    deviceApplyButton.setEnabled(false);
	    }


        // processorPanel must exist before layoutTCPAddress, which fills it from selectedDevices.
        if(MilebexFrame.ENABLE_TCP) 
	    {
            processorPanel = new JPanel();
            layoutTCPAddress();
            }


        JPanel locOtherOptions = new JPanel();
        locOtherOptions.setBackground(Color.white);
        locOtherOptions.setLayout(new GridBagLayout());
        locOtherOptions.add(closeStatusCheck, makeGridBagConstraints(0, 1, 1, 1, 0, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));


        JPanel locDeviceSpeeds = new JPanel();
        locDeviceSpeeds.setBackground(Color.white);
        locDeviceSpeeds.setLayout(new GridBagLayout());

	gridy = -1;

if(MilebexFrame.ENABLE_SERIAL)
    {
        locDeviceSpeeds.add(serialSpeedLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, 0, PAD), 0, 0));
        locDeviceSpeeds.add(slowSerialCheckBox, makeGridBagConstraints(1, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));
        locDeviceSpeeds.add(ethernetLabel, makeGridBagConstraints(1, ++gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, PAD, PAD, PAD), 0, 0));
    	}

        locDeviceSpeeds.add(presetLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
        locDeviceSpeeds.add(deviceDefaultCheckBox, makeGridBagConstraints(1, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));

if(MilebexFrame.ENABLE_TCP) 
    {
        locDeviceSpeeds.add(tcpLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
        locDeviceSpeeds.add(networkTimeoutSlider, makeGridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        locDeviceSpeeds.add(sliderValueLabel, makeGridBagConstraints(2, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    	}

        gridy = -1;

// gridy is reset so the outer panel's sections stack from row 0. The sections that appear depend
// on the ENABLE_SERIAL and ENABLE_TCP flags.
if(MilebexFrame.ENABLE_SERIAL)
    {
        // Only the section whose constant equals panelindex receives true. All sections register
        // with the shared invisibleComponents list.
        JPanel locDeviceTypes = createShowHidePanel(preferencesBundle.getString("device.types"), locPanel, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_DEVICE_TYPES));
        returnpanel.add(locDeviceTypes, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

        JPanel locPortsPanel = createShowHidePanel(preferencesBundle.getString("serial.ports"), locComPorts, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_SERIAL_PORTS));
        returnpanel.add(locPortsPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    	}

if(MilebexFrame.ENABLE_TCP) 
    {
        JPanel locEthernetPanel = createShowHidePanel(preferencesBundle.getString("networked.devices"), processorPanel, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_TCP_PORTS));
        returnpanel.add(locEthernetPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    	}

        JPanel locDevicespeedsPanel = createShowHidePanel(preferencesBundle.getString("device.speeds"), locDeviceSpeeds, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_DEVICE_SPEEDS));
        returnpanel.add(locDevicespeedsPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

        JPanel locOtherOptionsPanel = createShowHidePanel(preferencesBundle.getString("other.options"), locOtherOptions, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_OTHER_OPTIONS));
        // Only this last section has vertical weight 1.0, so it takes any extra height and the
        // sections above stay packed at the top.
        returnpanel.add(locOtherOptionsPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));


        invisibleComponentGroups.add(invisibleComponents);

	Dimension lsize = Toolkit.getDefaultToolkit().getScreenSize();

        JScrollPane scroll = new JScrollPane(returnpanel);
        // Width is the screen width times scaleFactor, and height is half the screen. For example,
        // 1920x1080 with a scaleFactor of 0.5 gives 960x540.
        scroll.setPreferredSize(new Dimension((int)(lsize.width * scaleFactor), (int)(lsize.height * .5)));
        scroll.setMaximumSize(new Dimension((int)(lsize.width * scaleFactor), (int)(lsize.height * .5)));
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        return scroll;
        }

	private JPanel processorPanel;
        private JCheckBox closeStatusCheck;

    private double scaleFactor;
    protected int m_iDEVICETYPE_SEL;
    protected String m_strCOMM_PORT;
    protected String m_strCOMM_PORT_DISABLE;
    protected boolean m_bSLOW_SERIAL;
    protected boolean m_bCLOSE_STATUS;
    protected boolean m_bSPEEDY_READ;
    protected String m_strNETWORK_LOGGERS;
    protected int m_iNETWORK_TIMEOUT;

    /**
     * Static so callers can get the disabled ports without building the dialog. It uses the same
     * ";"-separated format and "all" sentinel as createCommPane.
     */
    public static ArrayList getDisabledCommPorts(OnsetSystem onset, 
        Preferences pf)
        {
        ArrayList all = onset.getAllCommPorts();
        ArrayList enabled = new ArrayList();
        ArrayList disabled = new ArrayList();

        String en = pf.get("comm_port", "");
        // dis is null only when the key has never been written, because the default passed here is
        // null. An empty stored string is not null, so it yields an empty disabled list.
        String dis = pf.get("comm_port_disable", strDEFAULT_COM_PORT_DISABLE);
 
        // The "all" sentinel is the localized bundle string, not a fixed literal. It returns an
        // empty list straight away, so nothing is written back to the preferences in this case.
        if (en.equals(preferencesBundle.getString("all")))
            {
            return disabled;
            // nothing is disabled
            }
        else
            {
            StringTokenizer enTokenizer = new StringTokenizer(en, ";");
            
            while( enTokenizer.hasMoreTokens()) 
		{
                enabled.add(enTokenizer.nextToken());
		}
            }
 
        if (dis != null)
            {
            StringTokenizer disTokenizer = new StringTokenizer(dis, ";");
            
            while( disTokenizer.hasMoreTokens()) 
		{
                disabled.add(disTokenizer.nextToken());
		}
            }
        else
            {
            Iterator localIterator;
 
            // prefs say we've never been initialized on this machine, so use defaults
            for (localIterator = all.iterator(); localIterator.hasNext(); )
                {
                disabled.add(localIterator.next());
                }
 
            for (localIterator = all.iterator(); localIterator.hasNext(); )
                {
                String name = (String)localIterator.next();
 
                if(enabled.contains(name)) 
                    {
                    disabled.remove(name);
                    }
                }
 
            // Joins the disabled names with ";", so ["COM1","COM3"] becomes "COM1;COM3". An empty
            // list stores "".
            StringBuffer buf = new StringBuffer("");
            for (localIterator = disabled.iterator(); localIterator.hasNext(); )
                {
                String token = (String)localIterator.next();
                if (buf.length() == 0) 
                    {
                    buf.append(token);
                    } 
                else 
                    {
                    buf.append(";");
                    buf.append(token);
                    }
                }
 
            // Once this is stored, the key is no longer null, so later calls take the tokenizing
            // branch and the defaults are computed only once per preferences node.
            pf.put("comm_port_disable", buf.toString());
            }
 
        return disabled;
        }

        /**
         * Rebuilds the network panel from scratch, so it can run again after addresses change. The
         * add button sits on row 0 and device u sits on row u + 1.
         */
        public void layoutTCPAddress() 
            {
            // Clearing first keeps repeated calls from adding duplicate rows.
            processorPanel.removeAll();
            processorPanel.setBackground(Color.white);
            processorPanel.setLayout(new GridBagLayout());
 
            JButton addButton = new JButton(preferencesBundle.getString("add.location"));
            addButton.addActionListener(new AddTcpAddressListener(this));
            processorPanel.add(addButton, makeGridBagConstraints(0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
 
            for (int u = 0; u < selectedDevices.size(); u++) 
                {
                JPanel addrPanel = (JPanel)selectedDevices.get(u);
                processorPanel.add(addrPanel, makeGridBagConstraints(0, u + 1, 0, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
                }
 
            // Packs after the rows change so the dialog resizes to fit them. The background is
            // then applied to every child, including the new address panels.
            pack();
 
            setEntirePanelBackground(processorPanel, new Color(230,241,255));
            }


    private ArrayList invisibleComponents = new ArrayList();
    private ArrayList invisibleComponentGroups = new ArrayList();

    JComboBox channelCombo;
    JComboBox exportTypeCombo;
    JComboBox comboBox;
    JCheckBox autoExportCheck;
    JComboBox gridStyleCombo;

    private JLabel deviceTypeLabel;
    private JRadioButton deviceOffRadio;
    private JRadioButton deviceFilterRadio;
    private JRadioButton deviceAllRadio;

    private JLabel serialSpeedLabel;
    private JCheckBox slowSerialCheckBox;

    private JLabel ethernetLabel;
    private JLabel dayLabel;
    private JLabel tcpLabel;
    JSlider networkTimeoutSlider;
    JLabel sliderValueLabel;

    private ArrayList allCommPorts;
    private ArrayList enabledCommPorts;
    private ArrayList disabledCommPorts;
    ArrayList commPortBoxes;

    private JButton deviceApplyButton;
    private JLabel presetLabel;
    private JCheckBox deviceDefaultCheckBox;
    ArrayList selectedDevices;

    /**
     * Null is deliberate. When no "comm_port_disable" preference is stored, getDisabledCommPorts
     * sees null and builds the default disabled list instead of tokenizing.
     */
    public static final String strDEFAULT_COM_PORT_DISABLE = null;

}
