package hongbao.app.bean;

/**
 * A group buy's detail (group/detail): the same fields as a row of my group buys.
 */
public class GroupSucBean extends MyGroupBean {
}
