/*
 * Test data bean that holds a JSON array as a list of element texts and compares two lists in
 * order.
 */
package tech.quarevex.cah.data;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import tech.quarevex.cah.common.utils.Utilities;

public class TransformableListDataBean implements TransformableTestDataBean<TransformableListDataBean> {
	
	private List<String> list;

	@Override
	public TransformableListDataBean transformTestData(String content) {
		TransformableListDataBean listDataBean=new TransformableListDataBean();
		listDataBean.list=new ArrayList<>();
		JsonNode node=Utilities.jsonUtility.readTree(content);
		if (node.isArray()) {
			for (int i=0;i<node.size();i++) {
				listDataBean.list.add(node.get(i).asText());
			}
		}
		return listDataBean;
	}

	@Override
	public boolean equalsValue(TransformableListDataBean t) {
		if (this.list.size()!=t.list.size()) {
			return false;
		}
		for (int i=0;i<this.list.size();i++) {
			if (!this.list.get(i).equals(t.list.get(i))) {
				return false;
			}
		}
		return true;
	}

	public List<String> getList() {
		return list;
	}

}
