option = {xAxis:{type:'category',data:['Mon','Tue']},yAxis:{type:'value'},series:[{type:'bar',data:[3,4]}]}
