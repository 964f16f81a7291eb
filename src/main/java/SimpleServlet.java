/*
 * Handles GET and POST alike by opening a JMS connection from the container-supplied factory and
 * sending one fixed text message to the injected queue a thousand times. It writes a progress line
 * to the response for each step. The connection and writer are closed in finally, whether or not
 * sending succeeds.
 */
import java.io.IOException;
import java.io.PrintWriter;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSConnectionFactory;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/SimpleServlet")
public class SimpleServlet extends HttpServlet {

	@Resource(lookup = "java:/jms/queue/Q1")
     Queue queue;
     
    @Inject  @JMSConnectionFactory("java:/jms/CF")
	private JMSContext context;
	
    @Resource(lookup = "java:/jms/CF")
     private ConnectionFactory cf;
     
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		// POST reuses doGet, so both methods end up in processRequest.
		doGet(request, response);
	}

	protected void processRequest( HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		
 		// Declared outside the try so finally can close it; it stays null if creation throws.
 		Connection conn = null; 

		try { 
			// touch the injected context so it gets resolved
			context.toString();
			conn = cf.createConnection("<username>","<password>");
			out.println("connection created");
			// Non-transacted, so each send is delivered without needing a commit.
			Session session = conn.createSession(false,Session.AUTO_ACKNOWLEDGE);
			MessageProducer prod = session.createProducer(queue);
			// On success the response holds 1001 lines: one for the connection and one per
			// message.
			for (int i=0; i<1000; i++) {
				prod.send(session.createTextMessage("message from servlet - jdoe"));
				out.println("message sent");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally { 
			out.close();
			// Closing the connection also closes its session and producer.
			if (conn != null) try { conn.close(); } catch (JMSException ex) {}
		}

	}
}
