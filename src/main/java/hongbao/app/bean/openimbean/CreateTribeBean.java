/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package hongbao.app.bean.openimbean;

public class CreateTribeBean {
}
