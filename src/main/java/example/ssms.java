package example;

import java.util.Date;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ssms extends MIDlet implements CommandListener
{
	//Defining all screens
	private Front_Image FrontCanvas;  // The Front_Image Canvas
	private Send_SMS sendSMS;   // The send_SMS class to send registration info
	private Display display;  // Display for application
	//Registration requises in two forms
	private Form form1_once;
	private Form form2_once;
	private Form setdt;
	private TextBox MsgBox;    // The message box
	private TextBox AddrBox;  // The address box
	private DateField senddatetime;  // The date field
	
	private RecordStore rs = null;  // RecordStore for USER registration
	private Date send_date;         // to store data of DAte Field
	
	//Registration fields
	private TextField name;
	private TextField age;
	private TextField city;
	private TextField sex;
	private TextField qual;
	private TextField income;
	//Alert box to popup on invalid input or failed registration
	private Alert alert = new Alert("");
	//Ticker used on the Message Box screen
	private Ticker ticker = new Ticker("");
	
	//all application commands
	private Command CMD_CONT_REG;
	private Command CMD_BACKREG1;
	private Command CMD_REG_ONCE;
	private Command CMD_ACCEPT;
	private Command CMD_NOTACCEPT;
	private Command CMD_EXIT;
	private Command CMD_ABOUT;
	private Command CMD_DONE;	
	private Command CMD_SEND;
	private Command CMD_BACKMSG;
	private Command CMD_OK;
	private Command CMD_BACKADDR;
	private Command CMD_SCHEDULE;
	private Command CMD_OKMSG;
	//Registration data stored
	private String name_str;
	private String age_str;
	private String city_str;
	private String sex_str;
	private String qual_str;
	private String income_str;
	//To store message message and address in global memory
	private String msg;
	private String address;
	
	private boolean SMSSent;  //used to denotre Registration is done or not
	
	public ssms()
	{
		display = Display.getDisplay(this);// Display for application
		FrontCanvas = new Front_Image();// Image to be popped up when the application starts on the mobile handset
		sendSMS = new Send_SMS(); // Send sms class to send registration info to the SMS Server
		FrontCanvas.setFullScreenMode(true);
		display.setCurrent(FrontCanvas); // To pop up the image when the application is launched
	}
	
	public void startApp()
	{
		// rs is set on the first start, so a resume, after a call say, keeps the screen the user
		// was on.
		if (rs != null)
		{
			return;
		}
		// Busy loop delays the first form so the splash canvas stays on screen for a while.
		for (int i = 0; i < 3000000; i++){} 
		try
		{
			rs = RecordStore.openRecordStore("user_sch",true);
			// An empty "user_sch" means no successful registration yet, so the registration forms
			// are shown.
			if ((rs.getNumRecords() == 0))
			{
				MENU_REG1();
			}
			else
			{
				MENU_MSGBOX();
			}
			rs.closeRecordStore();
		}
		catch (RecordStoreException recordStoreException)
		{}
	}
		
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}

	public void MENU_REG1()
	{
		//First form to collect The following info
		if (form1_once == null)
		{
			form1_once = new Form("Registration");
			name = new TextField("Name: ", "", 12, TextField.ANY);
			age = new TextField("Age: ", "", 2, TextField.NUMERIC);
			city = new TextField("City: ", "",12, TextField.ANY);
			CMD_CONT_REG = new Command("Continue", Command.SCREEN, 1);
			CMD_EXIT = new Command("Exit", Command.EXIT, 1);
			form1_once.append(name);
			form1_once.append(age);
			form1_once.append(city);
			form1_once.addCommand(CMD_CONT_REG);
			form1_once.addCommand(CMD_EXIT);
			form1_once.setCommandListener(this);
		}
		display.setCurrent(form1_once);
	}

	public void MENU_REG2()
	{
		//Second form to collect The following info
		if (form2_once == null)
		{
			form2_once = new Form("Registration");
			sex = new TextField("Sex(M/F): ", "", 1,TextField.ANY);
			qual = new TextField("Qualification: ","",12,TextField.ANY);
			income = new TextField("Annual Income: ","",12,TextField.NUMERIC);
			CMD_REG_ONCE = new Command("Register", Command.SCREEN, 1);
			CMD_BACKREG1 = new Command("Back", Command.BACK, 2);
			form2_once.append(sex);
			form2_once.append(qual);
			form2_once.append(income);
			form2_once.addCommand(CMD_REG_ONCE);
			form2_once.addCommand(CMD_BACKREG1);
			form2_once.setCommandListener(this);
		}
		display.setCurrent(form2_once);
	}

	public void MENU_REG3()
	{
		//Form to collect Enduser Agreement
		Form form3_once = new Form("Terms and Conditions");
		CMD_ACCEPT = new Command("Accept", Command.SCREEN, 1);
		CMD_NOTACCEPT = new Command("Not Accept", Command.EXIT, 2);
		form3_once.append("Terms and Conditions are as below:\n\n"
		+"1.  I hearby confirm that the mobile phone handset and SIM Number belongs to me and I am the Authorized owner of the same.\n"
		+"2.  The Registration information sent by me is authentic and true to my knowledge.\n"
		+"3.  I will be responsible for all data sent via the application.\n"
		+"4.  I will not forward, copy, upload the application.\n"
		+"5.  I will be solely responsible for messages sent through the application and will not held Sample Softworks responsible for the same.\n"
		+"6.  I will not hold Sample Softworks responsible if the application doesn't work on my handset.\n\n"
		+"I have read the Terms and Condition mentioned and accept the same.\n");
		form3_once.addCommand(CMD_ACCEPT);
		form3_once.addCommand(CMD_NOTACCEPT);
		form3_once.setCommandListener(this);
		display.setCurrent(form3_once);
	}

	public void MENU_MSGBOX()
	{
		//Form to get the message(after user registration complietd)
		MsgBox = new TextBox("Message:","",159,TextField.ANY);
		CMD_SEND = new Command("Send", Command.SCREEN, 0);
		CMD_ABOUT = new Command("About", Command.SCREEN, 1);
		CMD_EXIT = new Command("Exit", Command.EXIT, 1);
		MsgBox.addCommand(CMD_EXIT);
		MsgBox.addCommand(CMD_SEND);
		MsgBox.addCommand(CMD_ABOUT);
		MsgBox.setCommandListener(this);
		ticker.setString("Powered by Sample Softworks");
		MsgBox.setTicker(ticker);
		display.setCurrent(MsgBox);
	}

	public  void MENU_SENDSMS()
	{
		//Form to get the receipent address
		if (AddrBox == null)
		{
			AddrBox = new TextBox("Recepient: ","",14,TextField.PHONENUMBER);
			CMD_OK = new Command("Ok", Command.SCREEN, 1);
			CMD_BACKMSG = new Command("Back", Command.BACK, 1);
			AddrBox.addCommand(CMD_OK);
			AddrBox.addCommand(CMD_BACKMSG);
			AddrBox.setCommandListener(this);
		}
		display.setCurrent(AddrBox);
	}
	
	//Function to check if the address entered is valid or not
	private static boolean isValidPhoneNumber(String number)
	{
		// Accepts an optional leading '+' followed by at least one digit and digits only.
		final char[] chars = number.toCharArray();
		if (chars.length == 0)
		{
			return false;
		}
		int start = 0;
		// Check for allowed leading +
		if (chars[0] == '+')
		{
			start = 1;
		}
		for (int i = start; i < chars.length; i++)
		{
			if (!Character.isDigit (chars[i]))
			{
				return false;
			}
		}
		return chars.length > start;
	}

	public void SET_DATETIME()
	{
		//Form to set the date and time to schedule SMS with Recepient address
		setdt = new Form("Set Date and Time");
		CMD_BACKADDR = new Command("Back", Command.BACK, 2);
		CMD_SCHEDULE = new Command("Schedule", Command.SCREEN, 1);
		senddatetime = new DateField("",DateField.DATE_TIME);
		senddatetime.setDate(new Date(System.currentTimeMillis()));
		setdt.append(senddatetime);
		setdt.addCommand(CMD_BACKADDR);
		setdt.addCommand(CMD_SCHEDULE);
		setdt.setCommandListener(this);
		display.setCurrent(setdt);
	}

	public void commandAction(Command c, Displayable d)
	{
		// The Exit, Not Accept and final Done commands all end the MIDlet.
		if ((c == CMD_EXIT) || (c == CMD_NOTACCEPT) || (c == CMD_OKMSG))
		{
			//When exit is selected from anyform
			destroyApp(false);
			notifyDestroyed();
		}
		if ((c == CMD_BACKREG1))	//go to first Registration screen
		{
			MENU_REG1();
		}
		if(c == CMD_BACKMSG)//got to message box screen
		{
			display.setCurrent(MsgBox);
		}
		if (c == CMD_BACKADDR)//got to address box screen
		{
			display.setCurrent(AddrBox);
		}
		else if(c == CMD_DONE)//go to message box screen
		{
			display.setCurrent(MsgBox);
		}
		else if (c == CMD_ABOUT)//go to a form which pops up the about information
		{
			String about = "Copyright (c) 2006 Sample Softworks,\n"
					+"Inc. All rights reserved.\n\n"
					+"Visit us at http://www.sample-softworks.example\n"
					+"For more information write to us at info@sample-softworks.example or\n"
					+"Contact: Alex - 0000000000";
			Form aboutForm = new Form("About");
			CMD_DONE = new Command("Done", Command.SCREEN, 0);
			StringItem about_string = new StringItem(null, about);
			about_string.setLayout(StringItem.LAYOUT_LEFT | StringItem.LAYOUT_NEWLINE_BEFORE | StringItem.LAYOUT_NEWLINE_AFTER);
			about_string.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			aboutForm.append(about_string);
			aboutForm.addCommand(CMD_DONE);
			aboutForm.setCommandListener(this);
			display.setCurrent(aboutForm);
		}
		else if(c == CMD_CONT_REG)
		{
			name_str = name.getString();
			// Spaces become underscores because the registration SMS separates fields with single
			// spaces.
			name_str = name_str.replace(' ','_');
			age_str = age.getString();
			age_str = age_str.replace(' ', '_');
			city_str = city.getString();
			city_str = city_str.replace(' ', '_');
			//To check if all the required fields are set or not, if not the pop up the Alert box stating the same
			if((name_str.compareTo("") == 0)||(age_str.compareTo("") == 0)||(city_str.compareTo("")==0))
			{
				alert.setString("Sorry!!! Fill all the fields of the Form");
				display.setCurrent(alert);
			}
			else //to got to second form
			{ 
				MENU_REG2();
			}
		}
		else if (c == CMD_REG_ONCE) //got to final part of registration(Receiving End User agreement)
		{
			sex_str = sex.getString(); //get all the required registration data
			if(sex_str.compareTo("") == 0)
			{
				sex_str = "0";
			}
			qual_str = qual.getString();
			qual_str = qual_str.replace(' ','_');
			if(qual_str.compareTo("") == 0)
			{
				qual_str = "0";
			}
			income_str = income.getString();
			if(income_str.compareTo("") == 0)
			{
				income_str = "0";
			}
			MENU_REG3();
		}
		else if (c == CMD_ACCEPT)  //send sms in case the terms and condition are agreed
		{
			// The send runs on its own thread because opening a connection and sending can block
			// the event thread.
			new Thread()
			{
				public void run()
				{
					// Field order in this text is fixed; the receiving side splits on spaces, which is
					// why blank fields were replaced by "0".
					String str = ("dns schmsg " + name_str+" "+age_str+" "+city_str+
									" "+sex_str+" "+qual_str+" "+income_str+" Yes");
					SMSSent = sendSMS.TosendSMS(str);
					if (SMSSent)  //if the sms is sent then store the user registered field and got to the message box screen
					{
						try
						{
							// Records are written only after the SMS was sent, so startApp skips
							// registration only for a confirmed user.
							rs = RecordStore.openRecordStore("user_sch",true);
							//String to byte conversion
							byte name_byte[] = name_str.getBytes();
							byte age_byte[] = age_str.getBytes();
							byte city_byte[] = city_str.getBytes();
							rs.addRecord(name_byte,0,name_byte.length);
							rs.addRecord(age_byte,0,age_byte.length);
							rs.addRecord(city_byte,0,city_byte.length);
							rs.closeRecordStore();
						}
						catch (Exception ex) {}
						MENU_MSGBOX();
					}
					else
					{
						//If SMS fails to be sent
						alert.setString("U have NOT Regisered");
						display.setCurrent(alert);
					}
				}
			}.start();
		}
		//if send command is select from Message Box screen
		if((c == CMD_SEND))
		{
			msg = MsgBox.getString();
			if(msg.compareTo("") == 0)
			{
				alert.setString("Sorry!!! Please enter Message");
				display.setCurrent(alert);
			}
			else
			{
				//go to set address screen
				MENU_SENDSMS();
			}
		}
		else if(c == CMD_OK)
		{
			//if Ok command is selects from Set Address screen
			address = AddrBox.getString();
			//check if address is valid
			if(!isValidPhoneNumber(address))
			{
				//In case the address is invalid
				alert.setString("Sorry!!! Invalid phone number");
				display.setCurrent(alert);
			}
			else
			{
				//Set time and date onf what the sms to be send
				SET_DATETIME();
			}
		}
		if(c == CMD_SCHEDULE)
		{
			//if the Schedule command is selected from set date and time screen
			//store the message and address for future use 
			try
			{
				rs = RecordStore.openRecordStore("msg_sch",true);
				// Message is always record 1 and address record 2; an existing store is
				// overwritten in place so SendSMS reads the newest pair.
				if (rs.getNumRecords() == 0)
				{
					//This is used to store message
					byte msg_byte[] = msg.getBytes();
					rs.addRecord(msg_byte,0,msg_byte.length);
					//This is used to store address at same record store
					byte add_byte[] = address.getBytes();
					rs.addRecord(add_byte,0,add_byte.length);
					rs.closeRecordStore();
				}
				else
				{
					byte msg_byte[] = msg.getBytes();
					rs.setRecord(1,msg_byte,0,msg_byte.length);
					byte add_byte[] = address.getBytes();
					rs.setRecord(2,add_byte,0,add_byte.length);
					rs.closeRecordStore();
				}
			}
			catch(RecordStoreException recordStoreException)
			{
				//In case the message can't be stored
				alert.setString("Sorry!!! Message NOT Scheduled");
				display.setCurrent(alert);
				return;
			}
			//convert date field to long
			send_date = senddatetime.getDate();
			// Milliseconds since the epoch, the time PushRegistry launches SendSMS; the class name
			// must match its fully qualified name.
			long alarm = send_date.getTime();
			try
			{
				//Alarm registration
				//alarm calls SendSMS 
				PushRegistry.registerAlarm("example.SendSMS", alarm);
			}
			catch(Exception e)
			{
				//In case the alarm can't be set, as on a phone without push or its permission
				alert.setString("Sorry!!! Message NOT Scheduled");
				display.setCurrent(alert);
				return;
			}
			Form once = new Form("");
			CMD_OKMSG = new Command("Done", Command.SCREEN, 0);
			StringItem msg_sch = new StringItem(null,("Your message to\n"+address+"\nis Scheduled on\n"+send_date));
			msg_sch.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			once.append(msg_sch);
			once.addCommand(CMD_OKMSG);
			once.setCommandListener(this);
			display.setCurrent(once);
		}
	}
}
