// Stand-in for the host server's mailer, on Jakarta Mail: it connects to the SMTP server (port
// from the system property mail.smtp.port, 25 by default) and sends plain text messages.
package com.adventnet.nms.smtp;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

public class SmtpMailer
{
	private Session session;
	private Transport transport;
	private String from;
	private String[] tos;
	private String subject;

	public SmtpMailer(String host, String from, String[] tos, String subject) throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		session = Session.getInstance(props);
		transport = session.getTransport("smtp");
		transport.connect();
		this.from = from;
		this.tos = tos;
		this.subject = subject;
	}

	public void sendMessage(String text) throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		for (int i = 0; i < tos.length; i++) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(tos[i].trim()));
		}
		message.setSubject(subject);
		message.setText(text);
		message.saveChanges();
		transport.sendMessage(message, message.getAllRecipients());
	}

	public void close() throws MessagingException {
		transport.close();
	}
}
