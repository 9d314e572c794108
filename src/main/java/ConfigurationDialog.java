/*
 * A modal dialog whose fields start with a box's current IP address, netmask and gateway from its
 * BoxInfo, beside an empty password field. OK, Cancel and the close control all dispose it, but
 * only OK sets the flag first. So once the dialog has closed, getConfirmationState tells OK apart
 * from the other two, and the getters return the fields' text.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * The modal dialog that asks for a box's new IP address, netmask and router,
 * and for the box's password.
 */
public class ConfigurationDialog extends Dialog {

	private TextField ipAddressField;
	private TextField netMaskField;
	private TextField routerAddressField;
	private TextField passwordField = new TextField(16);
	private boolean confirmed = false;

	public ConfigurationDialog( Frame parent, BoxInfo boxInfo ) {
		super( parent, "IP configuration of " + boxInfo.getMACAddress(), true );
		setLayout( new BorderLayout() );
		ipAddressField = new TextField( boxInfo.getIPAddress(), 16 );
		netMaskField = new TextField( boxInfo.getNetmask(), 16 );
		routerAddressField = new TextField( boxInfo.getGatewayAddress(), 16 );
		// Only masks the typed characters on screen; getPassword still returns the plain text.
		passwordField.setEchoChar('*');

		Panel fields = new Panel();
		// Zero rows with two columns lets the grid add a row for each label and field pair, so
		// each label sits left of its field.
		fields.setLayout( new GridLayout(0,2) );
		fields.add( new Label("IP address") );
		fields.add( ipAddressField );
		fields.add( new Label("Netmask") );
		fields.add( netMaskField );
		fields.add( new Label("Router") );
		fields.add( routerAddressField );
		fields.add( new Label("Password") );
		fields.add( passwordField );

		Button okButton = new Button("OK");
		okButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent r) {
					// Set before dispose, so the flag is already true when the blocked modal show
					// returns to whoever opened the dialog.
					confirmed = true;
					dispose();
				}
			}
		);
		Button cancelButton = new Button("Cancel");
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent r) {
					dispose();
				}
			}
		);
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					dispose();
				}
			}
		);
		Panel buttonBox = new Panel();
		buttonBox.add( okButton );
		buttonBox.add( cancelButton );

		add( fields, BorderLayout.CENTER );
		add( buttonBox, BorderLayout.SOUTH );
		pack();
	} // ConfigurationDialog

	public boolean getConfirmationState() { return confirmed; }
	/**
	 * The getters read the fields as they are when called, so they return the edited, untrimmed
	 * text even after dispose.
	 */
	public String getIPAddress() { return ipAddressField.getText(); }
	public String getNetMask() { return netMaskField.getText(); }
	public String getRouterAddress() { return routerAddressField.getText(); }
	public String getPassword() { return passwordField.getText(); }

} // class ConfigurationDialog
