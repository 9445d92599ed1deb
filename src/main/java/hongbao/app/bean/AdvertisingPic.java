/*
 * Plain holder of public picture and content strings.
 */
package hongbao.app.bean;

public class AdvertisingPic {
    
    public String pic;
    public String content;
}
