/*
 * Mutable holder for one USB command exchange: the command id, an 8-byte request built from it,
 * the response bytes with their length, and a result flag, all set by callers.
 */
package RalreVan;

import java.util.Arrays;

public class USBCommand
{
   private USBCommandId  commandId;
   private boolean resultStatus = false;

   private byte[] request;

   private byte[] response;
   /**
    * Set only by setResponse and kept apart from the array, so it can be shorter than response.
    */
   private int responseLength = 0;
   private int lastCommandResponseLength = 0;

   public USBCommand(){
   }

   public USBCommandId getCommandId(){
      return this.commandId;
   }
   
   public byte[] getRequest(){
      // When a command id is set, each call replaces any request given to setRequest with a fresh
      // 8 bytes: the id's first two command bytes, then zeros. getCmdBytes must return at least
      // two bytes.
      if(this.commandId != null){
         this.request = new byte[8];
         this.request[0] = this.commandId.getCmdBytes()[0];
         this.request[1] = this.commandId.getCmdBytes()[1];
         Arrays.fill(this.request, 2, this.request.length, (byte)0);
      }
      return this.request;
   }
   
   public byte[] getRequestData(){
      // Without both a command id and a request this gives three zero bytes; otherwise it gives 8
      // bytes whose first three are copied from request, which therefore needs at least three
      // bytes.
      byte[] data = new byte[3];
      
      if(this.commandId != null && this.request != null){
         data = new byte[8];
         data[0] = this.request[0];
         data[1] = this.request[1];
         data[2] = this.request[2];
         Arrays.fill(data, 3, data.length, (byte)0);
      }
      
      return data;
   }
   
   /**
    * Gets the response data set by setResponse.
    * @return the response bytes, or null if none was set
    */
   public byte[] getResponse(){
      return this.response;
   }
   
   /**
    * Not implemented.
    * @return always null
    */
   public byte[] getLastResponse(){
      return null;
   }

   public int getResponseLength(){
      return this.responseLength;
   }
   
   public int getLastCommandResponseLength(){
      return 0;
   }

   public boolean getResultStatus(){
      return this.resultStatus;
   }
   
   public void setCommandId(USBCommandId command){
      this.commandId = command;
   }
   
   public void setRequest(byte[] request){
      this.request = request;
   }
   
   public void setResponse(byte[] response, int responseLength){
      this.response = response;
      this.responseLength = responseLength;
   }
   
   public void setResultStatus(boolean status){
      this.resultStatus = status;
   }
}
