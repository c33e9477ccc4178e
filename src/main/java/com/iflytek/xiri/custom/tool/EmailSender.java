package com.iflytek.xiri.custom.tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail by SMTP: a text body to a list of receivers, with the given files attached.
 * Attachments that do not exist are left out.
 */
public class EmailSender {
	private final Properties props = new Properties();
	private String from;
	private String subject;
	private String body;
	private List<String> receivers = new ArrayList<String>();
	private final List<String> attachments = new ArrayList<String>();

	public void setProperties(String host, String port) {
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
	}

	public void setMessage(String from, String subject, String body) {
		this.from = from;
		this.subject = subject;
		this.body = body;
	}

	public void setReceiver(List<String> receivers) {
		this.receivers = receivers;
	}

	public void addAttachment(String path) {
		attachments.add(path);
	}

	public void sendEmail(String host, String account, String password) throws Exception {
		Session session = Session.getInstance(props, null);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		Address[] to = new Address[receivers.size()];
		for (int i = 0; i < to.length; i++) {
			to[i] = new InternetAddress(receivers.get(i));
		}
		msg.setRecipients(Message.RecipientType.TO, to);
		msg.setSubject(subject);
		msg.setSentDate(new Date());
		Multipart multipart = new MimeMultipart();
		BodyPart text = new MimeBodyPart();
		text.setText(body);
		multipart.addBodyPart(text);
		for (String path : attachments) {
			File file = new File(path);
			if (file.exists()) {
				BodyPart part = new MimeBodyPart();
				part.setDataHandler(new DataHandler(new FileDataSource(file)));
				part.setFileName(file.getName());
				multipart.addBodyPart(part);
			}
		}
		msg.setContent(multipart);
		Transport transport = session.getTransport("smtp");
		transport.connect(host, Integer.parseInt(props.getProperty("mail.smtp.port", "25")), account, password);
		try {
			transport.sendMessage(msg, msg.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
