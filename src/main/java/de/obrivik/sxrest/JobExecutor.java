/*
 * Runs the ETL action job named in the path of a POST to /execute/{param}, but only for an admin
 * session user whose request passes the origin check, and answers in plain text.
 */
package de.obrivik.sxrest;

import de.obrivik.common.SxUser;
import de.obrivik.etl.EtlActionJob;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Request;

@Path("/execute")
public class JobExecutor {
    @Context
    Request request;
    @POST
    @Path("/{param}")
    @Produces("text/plain")
    public String executeJob(@PathParam("param") String job, @Context HttpServletRequest request) {
		// An empty reply means the job ran without throwing.
		String returntext="";
    	SxUser user = (SxUser) request.getSession().getAttribute("user");
    	// A browser names the page's site as Origin; a page of another site may not run jobs.
    	String origin = request.getHeader("Origin");
        if(user!=null && user.isAdmin() && (origin==null || request.getRequestURL().toString().startsWith(origin+"/"))){
        	EtlActionJob myJob;

			myJob=new EtlActionJob(job,"","");
			try {
				myJob.execute();
			} catch (Exception e) {

				e.printStackTrace();
				returntext="Fehler " +e;
			}
        } else {
    		// Returned when there is no session user, the user is not an admin, or the origin
    		// check fails.
    		returntext="Fehlende Rechte";
        }
		return returntext;

    }

 
}
